/*
 * Opens the app recommendation screen when the recommend icon is tapped, unless the activity is
 * finishing. It tags the screen with a fresh random UUID, set as the current page and passed as
 * the "uuid" extra. It then logs an event and saves the icon time, which keeps the icon hidden for
 * 24 hours.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.AppRecommendationActivity;

import java.util.UUID;

class AppRecommendIconClickListener implements View.OnClickListener {
	final AdTrackingManager mgr;
	final Activity activity;

	AppRecommendIconClickListener(AdTrackingManager mgr, Activity activity) {
		super();
		this.mgr = mgr;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			Intent intent = new Intent(activity,
					AppRecommendationActivity.class);
			final String uuid = UUID.randomUUID().toString();
			HipuApplication.getInstance().setCurrentPage(uuid);
			intent.putExtra("uuid", uuid);

			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.stay);
			Analytics.onEvent("x_click_app_recommend_icon");
			mgr.saveIconShowTime();
		}
	}

}
