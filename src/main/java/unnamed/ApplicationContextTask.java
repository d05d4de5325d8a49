/*
 * Deferred task that initializes the given StorageManager with the application context taken from
 * the context it was built with.
 */
package unnamed;

import android.content.Context;

class ApplicationContextTask extends SafeRunnable {
    final StorageManager owner;
    private final Context context;

    ApplicationContextTask(StorageManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void runTask() {
        owner.initialize(context.getApplicationContext());
    }
}
