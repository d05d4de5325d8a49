/*
 * Scroll listener that hides the keyboard through the fragment whenever the list leaves the idle
 * state, whether from a touch scroll or a fling.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class ListScrollListener implements AbsListView.OnScrollListener {

    final LocalDBListFragment fragment;

    public ListScrollListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            LocalDBListFragment.hideKeyboard(fragment);
        }
    }
}
