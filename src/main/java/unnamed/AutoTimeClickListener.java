package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;

/**
 * The auto-download time on the offline settings screen: a tap opens the time picker.
 */
public class AutoTimeClickListener implements View.OnClickListener {
	/**
	 * The offline screen whose time picker a tap opens.
	 */
	final OfflineDownloadActivity activity;

	public AutoTimeClickListener(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The picker opens through a static helper given the activity.
		OfflineDownloadActivity.showTimePickerFor(activity);
	}
}
