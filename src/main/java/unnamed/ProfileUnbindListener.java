/*
 * Unbind confirmation handler: the left button only closes the dialog, while the right one logs
 * out of Weibo, closes the dialog and refreshes the user info on the profile page.
 */
package unnamed;

import android.app.Dialog;

import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;

public class ProfileUnbindListener implements SimpleDialogListener {

	final ProfilePageActivity activity;

	public ProfileUnbindListener(ProfilePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onRightClick(Dialog dialog) {
		WeiboHelper.logout(activity);
		dialog.dismiss();
		ProfilePageActivity.refreshUserInfo(activity);
	}
}
