/*
 * Dismisses the search screen's hint popup when the back key is released. It always returns false,
 * reporting the key event as not handled.
 */
package unnamed;

import android.view.KeyEvent;

import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

public class SearchChannelBackKeyHandler implements KeyEventListener {
    final SearchChannelActivity activity;

    public SearchChannelBackKeyHandler(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acting only on key up dismisses the popup once for each press, not on both down and
            // up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                SearchChannelActivity.dismissHintPopup(activity);
            }
        }

        return false;
    }
}
