/*
 * Key listener that closes the activity's search popup when the back key is released. It returns
 * false in every case, so the event is never reported as consumed.
 */
package unnamed;

import android.view.KeyEvent;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

public class KeyBackListener implements KeyEventListener {
    final ContentListActivity activity;

    public KeyBackListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
            event.getAction() == KeyEvent.ACTION_UP) {
            ContentListActivity.dismissSearchPopupOf(activity);
            return false;
        }
        return false;
    }
}
