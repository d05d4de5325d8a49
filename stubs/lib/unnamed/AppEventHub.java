// Stand-in for the push SDK's log hook: the app registers its Logger, and the SDK's messages go to it.
package unnamed;

import android.content.Context;

public class AppEventHub {

	private static Logger logger = null;

	public static void register(Context context, Logger appLogger) {
		logger = appLogger;
	}

	static void log(String message) {
		if (logger != null) {
			logger.logMessage(message);
		}
	}
}
