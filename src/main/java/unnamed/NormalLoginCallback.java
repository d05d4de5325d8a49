/*
 * Called with a sign-in's result code; it hides the activity's progress bar first, then on 0
 * shares the app, compares the user the activity held before with the session's new current user
 * and finishes with a result telling the caller whether the account changed.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.NormalLoginActivity;

/**
 * Ends NormalLoginActivity's third-party sign-ins: on success it returns RESULT_OK ("AccountChanged"
 * when another user signed in); -2 (cancelled) fails without a toast.
 */
public class NormalLoginCallback implements AuthStateListener {

	final NormalLoginActivity activity;

	public NormalLoginCallback(NormalLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginResult(int resultCode) {
		NormalLoginActivity.getProgressBar(activity).setVisibility(View.GONE);
		if (resultCode == 0) {
			NormalLoginActivity.shareAppAfterLogin(activity);
			UserInfo account = NormalLoginActivity.getAccount(activity);
			UserInfo newAccount = AppSession.getInstance().getCurrentUser();
			// No previous account, or a different user id, counts as a change: UserInfo.clear runs
			// and the result carries AccountChanged set to true.
			if (account == null || account.userId != newAccount.userId) {
				UserInfo.clear();
				Intent result = new Intent();
				result.putExtra("AccountChanged", true);
				activity.setResult(Activity.RESULT_OK, result);
			} else {
				activity.setResult(Activity.RESULT_OK);
			}
			activity.finish();
		} else if (resultCode != -2) {
			Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
