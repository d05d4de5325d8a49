/*
 * Text watcher for the fragment's search field. On each change it saves the text as the fragment's
 * query and starts the adapter's filter with the fragment's completion listener. The clear button
 * is shown only while the field holds text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class LocalDBSearchTextWatcher implements TextWatcher {

    final LocalDBListFragment fragment;

    public LocalDBSearchTextWatcher(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LocalDBListFragment.setSearchQuery(fragment, s.toString());
        // Filter.filter runs asynchronously, so results arrive later through
        // FilterCompleteListener, which notifies the adapter.
        LocalDBListFragment.getAdapter(fragment).getFilter().filter(s, LocalDBListFragment.getFilterCompleteListener(fragment));
        if (s.length() > 0) {
            LocalDBListFragment.getClearButton(fragment).setVisibility(View.VISIBLE);
        } else {
            LocalDBListFragment.getClearButton(fragment).setVisibility(View.GONE);
        }
    }
}
