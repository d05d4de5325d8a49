/*
 * Runnable that RefreshCallback.onCancel posts with a 500 ms delay. When run, it calls onSyncDone
 * on the fragment the callback holds.
 */
package unnamed;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

class CancelDelayTask implements Runnable {

    final RefreshCallback callback;

    CancelDelayTask(RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LocalDBListFragment.onSyncDone(callback.fragment);
    }
}
