/*
 * Submits the search when the keyboard's search action fires, through the same onSearchSubmit the
 * search button uses. It returns true only for that action, so the editor's default handling still
 * runs for any other action.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

public class SearchChannelEditorActionListener implements TextView.OnEditorActionListener {
    final SearchChannelActivity activity;

    public SearchChannelEditorActionListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SearchChannelActivity.onSearchSubmit(activity);

            handled = true;
        }

        return handled;
    }
}
