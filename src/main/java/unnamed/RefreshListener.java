/*
 * Pull-to-refresh listener that passes each pull gesture to the fragment's static refresh helper.
 * The refresh view it receives is ignored.
 */
package unnamed;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class RefreshListener implements PullToRefreshBase.OnRefreshListener {

    final LocalDBListFragment fragment;

    public RefreshListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        LocalDBListFragment.refresh(fragment);
    }
}
