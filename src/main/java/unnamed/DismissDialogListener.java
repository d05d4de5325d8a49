/*
 * Dialog click handler that only closes the dialog, whichever button was pressed, and leaves the
 * profile page as it is.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

	final ProfilePageActivity activity;

	public DismissDialogListener(ProfilePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
