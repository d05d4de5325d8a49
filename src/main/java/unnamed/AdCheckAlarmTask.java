/*
 * Runnable that logs entry and then passes the application, download id and delay stored at
 * construction to HipuApplication.scheduleDownload.
 */
package unnamed;

import com.wellatro.zuqiu.HipuApplication;

public class AdCheckAlarmTask implements Runnable{
	
	final HipuApplication application;
	final long downloadId;
	final long delay;
	
	public AdCheckAlarmTask(HipuApplication application, long downloadId, long delay){
		this.application = application;
		this.downloadId = downloadId;
		this.delay = delay;
		
	}
	@Override
    public void run() {
		LogUtils.debug(HipuApplication.getTag(), "Enter setAdCheckAlarm.");
		// Passes the download id and delay captured at construction, unchanged.
		HipuApplication.scheduleDownload(application, downloadId, delay);
    }

}
