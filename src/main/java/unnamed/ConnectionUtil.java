/*
 * Answers network questions from the ConnectivityManager's active network, read fresh on every
 * call. Most methods use the application instance as the context; getNetworkName takes one from
 * its caller. shouldLoadImages combines the app's image setting with the current network type.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatro.zuqiu.HipuApplication;

/**
 * Reads the device's active network: whether it is up, its type and its name.
 */
public class ConnectionUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected() {
		NetworkInfo info = activeNetwork(HipuApplication.getInstance());
		return info != null && info.isConnected();
	}

	public static int getNetworkType() {
		NetworkInfo info = activeNetwork(HipuApplication.getInstance());
		// -1 means there is no active network; otherwise the value is a ConnectivityManager TYPE_
		// constant.
		return info == null ? -1 : info.getType();
	}

	public static String getNetworkName(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Networks other than WiFi report their subtype name instead.
		return info.getSubtypeName();
	}

	// By the image setting loadingImage: 1 always, 0 never, 2 on WiFi only.
	public static boolean shouldLoadImages() {
		int setting = HipuApplication.getInstance().loadingImage;
		// Any setting other than 1 or 2 gives false. With setting 2, mobile data gives false and
		// WiFi gives true.
		return setting == 1 || (setting == 2 && getNetworkType() == ConnectivityManager.TYPE_WIFI);
	}
}
