package unnamed;

import android.app.ActionBar;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Meizu's SmartBar: an ActionBar whose tabs can sit at the bottom of the screen.
 */
public class ActionBarHelper {
	public static boolean isSmartBarDevice() {
		// On other makers the reflection is skipped.
		if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
			return false;
		}
		try {
			// The method's presence alone decides.
			ActionBar.class.getMethod("setTabsShowAtBottom", boolean.class);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void setTabsAtBottom(ActionBar actionBar, boolean bottom) {
		try {
			// Any failure is ignored, so on other devices this does nothing.
			Method method = ActionBar.class.getMethod("setTabsShowAtBottom", boolean.class);
			method.invoke(actionBar, bottom);
		} catch (Exception e) {
		}
	}
}
