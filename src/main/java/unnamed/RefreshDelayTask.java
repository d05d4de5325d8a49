/*
 * Runnable that RefreshCallback.onFinish posts after 500 ms. It calls onSyncDone on the fragment
 * the callback holds.
 */
package unnamed;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

class RefreshDelayTask implements Runnable {

    final RefreshCallback callback;

    RefreshDelayTask(RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LocalDBListFragment.onSyncDone(callback.fragment);
    }
}
