/*
 * Called when the adapter's filter finishes. It makes the fragment's adapter redraw, and skips the
 * call if the fragment has no adapter at that moment. The match count is ignored.
 */
package unnamed;

import android.widget.Filter;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class FilterCompleteListener implements Filter.FilterListener {

    final LocalDBListFragment fragment;

    public FilterCompleteListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterComplete(int count) {
        if (LocalDBListFragment.getAdapter(fragment) != null) {
            LocalDBListFragment.getAdapter(fragment).notifyDataSetChanged();
        }
    }
}
