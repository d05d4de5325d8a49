/*
 * Handles the Weibo binding result on the profile page. Success needs error code 0 and a Weibo
 * token already set on the activity; then, when notifyAccountChanged is set, it clears stored user
 * info and returns RESULT_OK with accountChanged true to the caller, and refreshes both the view
 * and the account. Any other outcome only shows a long failure toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;

public class ProfileBindWeiboCallback implements AuthStateListener {

	final ProfilePageActivity activity;
	final boolean notifyAccountChanged;

	public ProfileBindWeiboCallback(ProfilePageActivity activity, boolean notifyAccountChanged) {
		this.activity = activity;
		this.notifyAccountChanged = notifyAccountChanged;
	}

	@Override
	public void onLoginResult(int errorCode) {
		// bind weibo ok, refresh related views
		if (errorCode == 0 && activity.weiboToken != null) {
			if (notifyAccountChanged) {
				UserInfo.clear();
				Intent intent = new Intent();
				intent.putExtra("accountChanged", true);
				activity.setResult(Activity.RESULT_OK, intent);
			}
			ProfilePageActivity.refreshView(activity);
			ProfilePageActivity.refreshAccount(activity);
		} else { // bind weibo error
			Toast.makeText(activity, R.string.bind_weibo_failed, Toast.LENGTH_LONG)
					.show();
		}
	}
}
