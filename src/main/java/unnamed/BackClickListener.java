package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's back button: acts as the back key.
 */
public class BackClickListener implements View.OnClickListener {

	final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Going through onBackPressed runs the activity's own back handling.
		activity.onBackPressed();
	}
}
