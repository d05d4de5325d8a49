/*
 * Forwards taps on the news top bar's back button to the activity's back handling, but ignores
 * them once the activity is finishing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

class TopBarBackClickListener implements View.OnClickListener {
	final AdTrackingManager mgr;
	final Activity activity;

	TopBarBackClickListener(AdTrackingManager mgr, Activity activity) {
		super();
		this.mgr = mgr;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			activity.onBackPressed();			
		}
	}
}
