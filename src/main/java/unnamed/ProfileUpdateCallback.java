/*
 * Receives the result of a profile upload; the cancel and start events are ignored and only
 * onResult acts.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;

public class ProfileUpdateCallback implements RequestCallback {

	final ProfilePageActivity activity;

	public ProfileUpdateCallback(ProfilePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		// do nothing
	}

	@Override
	public void onStart(Request req) {
		// do nothing
	}

	@Override
	public void onResult(Request req) {
		// The cast expects this callback to be attached only to UploadProfileApi requests; any
		// other request type throws ClassCastException here.
		UploadProfileApi api = (UploadProfileApi) req;
		// On success the returned profile URL becomes the current user's avatar URL and is saved.
		// On failure a short toast is shown through the application context rather than the page.
		if (api.getApiResult().isSuccess()) {
			final UserInfo account = AppSession.getInstance().getCurrentUser();
			account.avatarUrl = api.profileUrl;
			account.save();
		} else {
			Toast.makeText(HipuApplication.getInstance(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
