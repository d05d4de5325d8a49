/*
 * Handles the keyboard search action in the fragment's search field by hiding the keyboard and
 * reporting the action as handled. Any other action returns false, so the text view keeps its
 * default handling. No filtering runs here.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final LocalDBListFragment fragment;

    public SearchEditorActionListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int action, KeyEvent event) {
        boolean handled = false;
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            LocalDBListFragment.hideKeyboard(fragment);
            handled = true;
        }
        return handled;
    }
}
