/*
 * Broadcast receiver that refreshes the application's network fields each time it fires, reading
 * current connectivity through ConnectionUtil. When disconnected it sets the operator and network
 * names to "Unknown". When connected it records the type and names, may prompt about image
 * settings on leaving WiFi or Ethernet, otherwise stores the telephony network type, and then
 * schedules the startup task. lastNetworkType carries the previous type from one broadcast to the
 * next.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.wellatro.zuqiu.HipuApplication;

public class NetworkChangeReceiver extends BroadcastReceiver {


	final HipuApplication application;

	public NetworkChangeReceiver(HipuApplication application) {
		super();
		this.application = application;
	}

	@Override
	public void onReceive(Context context,
			Intent intent) {
		intent.getAction();
		HipuApplication.setNetworkConnected(application, ConnectionUtil.isConnected());
		if (!HipuApplication.isNetworkConnected(application)) {
			application.networkOperatorName = "Unknown";
			application.networkName = "Unknown";
		} else {
			int networkType = ConnectionUtil.getNetworkType();
			application.setNetworkType(networkType);
			application.networkName = ConnectionUtil.getNetworkName(application.getApplicationContext());
			// The image-setting prompt is sent only when the previous type was WiFi or Ethernet, the
			// new type is neither, and loadingImage is 1.
			if ((application.lastNetworkType == ConnectivityManager.TYPE_WIFI)
					|| (application.lastNetworkType == ConnectivityManager.TYPE_ETHERNET)) {
				if ((networkType != ConnectivityManager.TYPE_WIFI) && (networkType != ConnectivityManager.TYPE_ETHERNET) && (application.loadingImage == 1)) {
					Intent showIntent = new Intent(
							"com.wellatro.zuqiu.show_in_top_ui");
					showIntent.putExtra("action_type", "show_image_setting");
					application.getApplicationContext().sendBroadcast(
							showIntent);
				}
			} else {
				// Reached whenever the previous type was neither WiFi nor Ethernet, whatever the
				// new type is; if the telephony service is missing, the update is skipped.
				TelephonyManager telephonyManager = (TelephonyManager) HipuApplication
						.getInstance().getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null)
					HipuApplication.setMobileNetworkType(application, telephonyManager.getNetworkType());
			}
			if (networkType == ConnectivityManager.TYPE_WIFI)
				application.networkOperatorName = "WIFI";
			else
				HipuApplication.refreshNetworkName(application);
			application.activeNetworkName = ConnectionUtil.getNetworkName(HipuApplication.getInstance().getApplicationContext());
			// Stored only after the comparisons above, because they need the type from the
			// previous broadcast.
			application.lastNetworkType = networkType;
			application.scheduleStartupTask();
		}
	}
}
