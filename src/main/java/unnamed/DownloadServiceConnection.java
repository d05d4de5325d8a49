/*
 * Passes the OfflineDownloadService held by DownloadBinder to OfflineDownloadActivity when binding
 * succeeds, and clears it when the connection drops.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;

/**
 * Hands the bound OfflineDownloadService to the offline settings screen.
 */
public class DownloadServiceConnection implements ServiceConnection {
	final OfflineDownloadActivity activity;

	public DownloadServiceConnection(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder must be a DownloadBinder, or the cast throws.
		OfflineDownloadActivity.setDownloadService(activity, ((DownloadBinder) binder).service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The activity holds null until the service connects again.
		OfflineDownloadActivity.setDownloadService(activity, null);
	}
}
