/*
 * Runs the activity's search when the keyboard's search action fires and reports it handled; any
 * other editor action returns false, so the event is left for default handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

public class ContentListSearchEditorActionListener implements TextView.OnEditorActionListener {

    final ContentListActivity activity;
    public ContentListSearchEditorActionListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ContentListActivity.performSearchFor(activity);
            handled = true;
        }
        return handled;
    }
}
