package unnamed;

import com.wellatro.zuqiu.ui.offline.OfflineDownloadService;

/**
 * Runs OfflineDownloadService's download of all selected channels on a worker thread.
 */
public class DownloadRunnable implements Runnable {
	final OfflineDownloadService service;

	public DownloadRunnable(OfflineDownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// downloadAllChannelsFor is static, so the service to work for is passed explicitly.
		OfflineDownloadService.downloadAllChannelsFor(service);
	}
}
