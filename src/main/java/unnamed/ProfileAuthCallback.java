/*
 * Handles the result of third-party authorization on the profile page: it shows a short success or
 * failure toast and then refreshes the user info on the page in both cases, so the page reflects
 * the current account state either way.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;

public class ProfileAuthCallback implements AuthCallback {

	final ProfilePageActivity activity;

	public ProfileAuthCallback(ProfilePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAuthSuccess() {
		Toast.makeText(activity, activity.getString(R.string.t3rd_auth_success),
				Toast.LENGTH_SHORT).show();
		ProfilePageActivity.refreshUserInfo(activity);
	}

	@Override
	public void onAuthFailed() {
		Toast.makeText(activity, activity.getString(R.string.t3rd_auth_failed),
				Toast.LENGTH_SHORT).show();
		ProfilePageActivity.refreshUserInfo(activity);
	}
}
