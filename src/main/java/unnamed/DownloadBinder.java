package unnamed;

import android.os.Binder;

import com.wellatro.zuqiu.ui.offline.OfflineDownloadService;

/**
 * The binder OfflineDownloadService hands to its clients; it holds the service.
 */
public class DownloadBinder extends Binder {
	/**
	 * Clients cast their IBinder to this class, which works only within this process.
	 */
	public final OfflineDownloadService service;

	public DownloadBinder(OfflineDownloadService service) {
		this.service = service;
	}
}
