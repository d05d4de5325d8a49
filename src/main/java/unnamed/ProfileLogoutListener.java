/*
 * Logout confirmation handler: the left button only closes the dialog, while the right one sets
 * the current user's login type to 0, saves it, closes the dialog and refreshes the profile page.
 */
package unnamed;

import android.app.Dialog;

import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;

public class ProfileLogoutListener implements SimpleDialogListener {

	final ProfilePageActivity activity;

	public ProfileLogoutListener(ProfilePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onRightClick(Dialog dialog) {
		final UserInfo account = AppSession.getInstance().getCurrentUser();
		account.setLoginType(0);
		account.save();
		dialog.dismiss();
		ProfilePageActivity.refreshView(activity);
	}
}
