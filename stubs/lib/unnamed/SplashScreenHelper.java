// Stand-in for the ad service's splash-screen configuration: no ad server here, so no ad splash is
// ever configured.
package unnamed;

import android.content.Context;

public class SplashScreenHelper {

	public static SplashType getSplashConfig(Context context) {
		return SplashType.NONE;
	}
}
