package unnamed;

import android.content.Context;

/**
 * Keeps the application context that ActivityCallback and ApplicationContextTask hand it.
 */
class StorageManager {
	Context context;

	void init(Context context) {
		this.context = context;
	}

	/**
	 * Same as init: it only stores the context.
	 */
	void initialize(Context context) {
		init(context);
	}
}
