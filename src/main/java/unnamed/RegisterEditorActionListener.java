/*
 * Submits the registration form from the keyboard.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.RegisterActivity;

public class RegisterEditorActionListener implements TextView.OnEditorActionListener {

	final RegisterActivity activity;

	public RegisterEditorActionListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Submits on the R.id.login action or IME_NULL, the value sent for the Enter key;
		// returning true consumes the event, and any other action returns false so default
		// handling runs.
		if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
			activity.submit();
			return true;
		}

		return false;
	}
}
