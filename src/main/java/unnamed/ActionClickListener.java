/*
 * Click handler that makes the given LocalDBListFragment toggle its edit mode through the static
 * toggleEditMode helper. The clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class ActionClickListener implements View.OnClickListener {

    final LocalDBListFragment fragment;

    public ActionClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LocalDBListFragment.toggleEditMode(fragment);
    }
}
