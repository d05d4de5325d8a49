/*
 * Dialog button handler that clears the user's data, closes the dialog and then finishes the
 * profile page, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;

public class ProfileExitDialogListener implements DialogInterface.OnClickListener {

	final ProfilePageActivity activity;

	public ProfileExitDialogListener(ProfilePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProfilePageActivity.clearUserData(activity);
		dialog.dismiss();
		activity.finish();
	}
}
