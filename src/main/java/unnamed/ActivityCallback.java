/*
 * Runs StorageManager.init with the application context of the given Context, through
 * SafeRunnable's runTask hook.
 */
package unnamed;

import android.content.Context;

class ActivityCallback extends SafeRunnable {
	final StorageManager owner;

	ActivityCallback(StorageManager manager, Context context) {
		this.owner = manager;
		this.context = context;
	}

	private final Context context;

	@Override
	public void runTask() {
		owner.init(context.getApplicationContext());
	}
}
