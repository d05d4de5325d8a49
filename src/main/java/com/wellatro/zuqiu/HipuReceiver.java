package com.wellatro.zuqiu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the five-minute offline-log alarm and checks whether the log is to be sent.
 */
public class HipuReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored; whether the log is actually sent is decided by the check.
		if ("com.wellatro.zuqiu.sendOfflineLog".equals(intent.getAction())) {
			HipuApplication.getInstance().checkOfflineLogAlarm();
		}
	}
}
