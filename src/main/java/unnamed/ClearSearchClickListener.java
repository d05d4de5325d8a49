/*
 * Click handler for the fragment's clear-search button. It sets the search EditText's text to
 * null, then hides the button with GONE so it takes no layout space.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class ClearSearchClickListener implements View.OnClickListener {

    final LocalDBListFragment fragment;

    public ClearSearchClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LocalDBListFragment.getSearchEditText(fragment).setText(null);
        LocalDBListFragment.getClearButton(fragment).setVisibility(View.GONE);
    }
}
