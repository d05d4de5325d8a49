/*
 * Data set observer that, on every change notification, has the fragment update its empty state
 * once the base class handling has run.
 */
package unnamed;

import android.database.DataSetObserver;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class ListDataObserver extends DataSetObserver {

    final LocalDBListFragment fragment;

    public ListDataObserver(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        LocalDBListFragment.updateEmptyState(fragment);
    }
}
