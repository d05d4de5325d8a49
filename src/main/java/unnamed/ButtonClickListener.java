/*
 * Click handler that deletes the LocalDBListFragment's currently selected items through its static
 * deleteSelected helper. The clicked view itself plays no part.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class ButtonClickListener implements View.OnClickListener {

    final LocalDBListFragment fragment;

    public ButtonClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LocalDBListFragment.deleteSelected(this.fragment);
    }
}
