package unnamed;

import android.widget.TimePicker;

import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;

/**
 * The auto-download time picker: the dialog's title follows the time being picked.
 */
public class TimeChangedListener implements TimePicker.OnTimeChangedListener {
	final OfflineDownloadActivity activity;

	public TimeChangedListener(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// With no dialog there is no title to update. The picked time is kept only on confirm.
		if (activity.timeDialog != null) {
			activity.timeDialog.setTitle(TimeConfirmListener.format(hourOfDay, minute));
		}
	}
}
