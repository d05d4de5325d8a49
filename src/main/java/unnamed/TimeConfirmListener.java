/*
 * Stores the picked auto-download time in two places, the application field and the
 * offline_start_time preference, shows it in the header, then reschedules the daily download.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;

/**
 * The time picker's confirm button: keeps the picked time (pref offline_start_time), shows it and
 * moves the daily alarm to it.
 */
public class TimeConfirmListener implements DialogInterface.OnClickListener {
	final OfflineDownloadActivity activity;

	public TimeConfirmListener(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only the minute is zero-padded: 9 and 5 give "9:05", 14 and 30 give "14:30".
	 */
	static String format(int hour, int minute) {
		return hour + ":" + (minute < 10 ? "0" : "") + minute;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TimePicker picker = (TimePicker) activity.timeDialog.findViewById(R.id.timePicker1);
		String time = format(picker.getCurrentHour(), picker.getCurrentMinute());
		// The application field serves the running session, and the preference keeps the time
		// across restarts.
		HipuApplication.getInstance().offlineStartTime = time;
		Preferences.putString("offline_start_time", time);
		((TextView) activity.headerView.findViewById(R.id.txtAutoTime)).setText(time);
		// Runs last, after the new time has been stored and shown.
		OfflineDownloadActivity.rescheduleAutoDownloadFor(activity);
	}
}
