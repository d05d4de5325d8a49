/*
 * Keyboard action handler for a login field. The custom login action id, or IME_NULL (sent with an
 * Enter key press), calls attemptLogin and consumes the event; any other action returns false and
 * falls back to default handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.LoginActivity;

public class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == R.id.login || id == EditorInfo.IME_NULL) {
            this.activity.attemptLogin();
            return true;
        }
        return false;
    }
}
