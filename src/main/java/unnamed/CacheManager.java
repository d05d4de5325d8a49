/*
 * Keeps one JSON object of settings changes that still wait for the server, loaded lazily from the
 * preferences and written back after every change. getPendingTasks turns each waiting key into a
 * PendingTask. When the server accepts one, saveSettings moves its value to its own setting_
 * preference; clearSettings just drops it. Every method synchronizes on the class, which guards
 * the shared cached object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the settings changes waiting for the server (pref "pending_settings") and the settings the
 * server has taken (prefs "setting_<key>").
 */
public class CacheManager {

	private static final String TAG = CacheManager.class.getSimpleName();
	private static final String PREF_PENDING = "pending_settings";
	private static JSONObject pending = null;

	private static synchronized JSONObject pending() {
		if (pending == null) {
			pending = new JSONObject();
			String saved = Preferences.getString(PREF_PENDING);
			if (saved != null) {
				try {
					pending = new JSONObject(saved);
				} catch (JSONException e) {
					LogUtils.error(TAG, "pending settings can not be read");
				}
			}
		}
		return pending;
	}

	public static synchronized ArrayList<PendingTask> getPendingTasks() {
		ArrayList<PendingTask> tasks = new ArrayList<PendingTask>();
		JSONObject json = pending();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			tasks.add(new PendingTask(key, json.optString(key)));
		}
		return tasks;
	}

	public static synchronized void saveSettings(String key) {
		String value = pending().optString(key, null);
		if (value != null) {
			Preferences.putString("setting_" + key, value);
		}
		pending().remove(key);
		Preferences.putString(PREF_PENDING, pending().toString());
	}

	public static synchronized void clearSettings(String key) {
		pending().remove(key);
		Preferences.putString(PREF_PENDING, pending().toString());
	}

	// Forgets the settings changes still waiting for the server.
	public static synchronized void clearAll() {
		pending = new JSONObject();
		Preferences.putString(PREF_PENDING, null);
	}

	public static synchronized void close() {
		// Only drops the cached object; the next call reloads it from the preferences.
		pending = null;
	}
}
