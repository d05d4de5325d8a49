/*
 * Click handler that only hides the keyboard through the fragment's static hideKeyboard helper. It
 * starts no search or filtering.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class SubmitClickListener implements View.OnClickListener {

    final LocalDBListFragment fragment;

    public SubmitClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LocalDBListFragment.hideKeyboard(fragment);
    }
}
