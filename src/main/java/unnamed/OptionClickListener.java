/*
 * Click handler that makes the LocalDBListFragment show its options through the static showOptions
 * helper. The clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class OptionClickListener implements View.OnClickListener {

    final LocalDBListFragment fragment;

    public OptionClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LocalDBListFragment.showOptions(fragment);
    }
}
