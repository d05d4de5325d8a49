/*
 * On tap, unless the activity is finishing, shows a promotion dialog for the manager's URL and
 * logs a click. Unlike showAdDialog, it skips the Wi-Fi and daily checks.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.wellatro.zuqiu.ui.widgets.XAdvDialog;

class NewsTopIconClickListener implements View.OnClickListener {
	final AdTrackingManager mgr;
	final Activity activity;

	NewsTopIconClickListener(AdTrackingManager mgr, Activity activity) {
		super();
		this.mgr = mgr;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			XAdvDialog dialog = new XAdvDialog(activity, this.mgr.getPromotionsUrl());
			dialog.show();
			Analytics.onEvent("x_click_news_top_icon");
		}
	}

}
