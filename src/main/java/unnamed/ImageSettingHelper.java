package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

/**
 * Asks the user how images load (always, never, on WiFi only) and stores the choice as loading_image.
 */
public class ImageSettingHelper {

	// Rows always/never/WiFi are stored as 1/0/2.
	private static final int[] STORED = {1, 0, 2};

	public static void showSettingDialog(Activity activity) {
		// A stored value matching none of STORED leaves the first row checked.
		int checked = 0;
		for (int i = 0; i < STORED.length; i++) {
			if (STORED[i] == HipuApplication.getInstance().loadingImage) {
				checked = i;
			}
		}
		// Row order must match STORED.
		String[] items = {activity.getString(R.string.load_image_always), activity.getString(R.string.load_no_image),
				activity.getString(R.string.load_image_wifi)};
		new AlertDialog.Builder(activity).setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both the in-memory setting and the stored preference change, so the choice takes
				// effect at once.
				HipuApplication.getInstance().loadingImage = STORED[which];
				Preferences.putInt("loading_image", STORED[which]);
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}
}
