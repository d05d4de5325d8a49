package unnamed;

import com.wellatro.zuqiu.HipuApplication;

public class AdCheckAlarmTask implements Runnable{
	
	final HipuApplication application;
	final long triggerTime;
	final long interval;
	
	public AdCheckAlarmTask(HipuApplication application, long triggerTime, long interval){
		this.application = application;
		this.triggerTime = triggerTime;
		this.interval = interval;
		
	}
	@Override
    public void run() {
		Logger2.debug(HipuApplication.getTag(), "Enter setAdCheckAlarm.");
		// Passes the trigger time and interval captured at construction, unchanged.
		HipuApplication.scheduleDownload(application, triggerTime, interval);
    }

}
