/*
 * Logger that writes messages, and errors with their throwable, to the Android log at debug level
 * under the fixed com.wellatro.zuqiu tag.
 */
package unnamed;

import android.util.Log;

import com.wellatro.zuqiu.HipuApplication;

public class AppLogger implements Logger {

	final HipuApplication application;

	public AppLogger(HipuApplication application) {
		this.application = application;
	}

	@Override
    public void logMessage(String message) {
		Log.d("com.wellatro.zuqiu",message);
    }

	@Override
    public void logError(String message, Throwable throwable) {
		Log.d("com.wellatro.zuqiu", message, throwable);
    }
};
