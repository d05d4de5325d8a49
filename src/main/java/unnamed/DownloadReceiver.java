package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;

/**
 * The offline settings screen's progress receiver: redraws the rows' progress, and puts the start
 * button back when the run ends.
 */
public class DownloadReceiver extends BroadcastReceiver {
	final OfflineDownloadActivity activity;

	public DownloadReceiver(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the completion broadcast restores the Start label.
		if ("com.wellatro.zuqiu.offline_complete".equals(intent.getAction())) {
			activity.startButton.setText(R.string.start);
		}
		// Every broadcast, progress or completion, redraws the rows.
		activity.adapter.notifyDataSetChanged();
	}
}
