/*
 * Sync listener for the fragment's pull-to-refresh. Finish and cancel follow the same steps: reset
 * sync state, cancel any sync task, post a delayed onSyncDone, reload local data and end the
 * refresh animation. onStart starts a sync only when the category has no positive last sync time.
 */
package unnamed;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class RefreshCallback implements SyncListener {

    final LocalDBListFragment fragment;

    public RefreshCallback(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        LocalDBListFragment.resetSyncState(fragment);
        if (LocalDBListFragment.getSyncTask(fragment) != null) {
            LocalDBListFragment.getSyncTask(fragment).cancel();
        }
        // The posted task calls onSyncDone at least 500 ms later, after loadData and
        // onRefreshComplete in this call have already run.
        LocalDBListFragment.getHandler(fragment).postDelayed(new RefreshDelayTask(this), 500L);
        fragment.loadData();
        LocalDBListFragment.getPullToRefreshView(fragment).onRefreshComplete();
    }

    @Override
    public void onCancel() {
        LocalDBListFragment.resetSyncState(fragment);
        if (LocalDBListFragment.getSyncTask(fragment) != null) {
            LocalDBListFragment.getSyncTask(fragment).cancel();
        }
        LocalDBListFragment.getHandler(fragment).postDelayed(new CancelDelayTask(this), 500L);
        fragment.loadData();
        LocalDBListFragment.getPullToRefreshView(fragment).onRefreshComplete();
    }

    @Override
    public void onStart() {
        // A last sync time of 0 or less, for example 0, starts a sync; any positive time leaves
        // the sync alone.
        if (SyncTask.getLastSyncTime(LocalDBListFragment.getCategory(fragment)) <= 0L) {
            LocalDBListFragment.startSync(fragment);
        }
    }
}
