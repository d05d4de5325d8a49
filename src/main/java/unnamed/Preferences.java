/*
 * Static helpers that each open the app's private "zuqiu" preferences file through the application
 * instance and read or write one key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.zuqiu.HipuApplication;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class Preferences {

	private static SharedPreferences prefs() {
		return HipuApplication.getInstance().getSharedPreferences("zuqiu", Context.MODE_PRIVATE);
	}

	public static boolean contains(String key) {
		return prefs().contains(key);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static String getString(String key) {
		// A missing key returns null.
		return prefs().getString(key, null);
	}

	public static void putBoolean(String key, boolean value) {
		// apply changes the in-memory values at once and saves to disk in the background, so the
		// put returns before the file is written.
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}
