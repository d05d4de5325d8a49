package com.wellatro.zuqiu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ReportTask;

/**
 * Reports the device's Xiaomi account id (pref "mid") on a worker thread; ReportTask restarts it with action when done.
 */
public class ReportService extends Service {

	private static final String TAG = ReportService.class.getSimpleName();
	public static final String action = "com.wellatro.zuqiu.REPORT_DONE";

	public static String getTag() {
		return TAG;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The done action stops only this start: stopSelf(startId) has no effect if a newer start
		// has arrived. Any other start, a null intent included, begins a new report thread.
		if (intent != null && action.equals(intent.getAction())) {
			stopSelf(startId);
		} else {
			new Thread(new ReportTask(this, null)).start();
		}
		return START_NOT_STICKY;
	}
}
