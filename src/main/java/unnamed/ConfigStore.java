package unnamed;

/**
 * Flags of work that is due (kept in the preferences); an event such as LOGIN makes its work due again.
 */
public class ConfigStore {

	private static String prefKey(ConfigKey key) {
		// For example, BIND_PUSH_TOKEN is stored as config_bind_push_token; toLowerCase uses the
		// default locale.
		return "config_" + key.name().toLowerCase();
	}

	public static boolean get(ConfigKey key, boolean def) {
		return Preferences.getBoolean(prefKey(key), def);
	}

	public static void clear(ConfigKey key) {
		Preferences.putBoolean(prefKey(key), false);
	}

	/**
	 * Writes false, the same as clear.
	 */
	public static void markUpdated(ConfigKey key) {
		Preferences.putBoolean(prefKey(key), false);
	}

	public static void broadcast(ConfigKey event) {
		if (event == ConfigKey.LOGIN) {
			Preferences.putBoolean(prefKey(ConfigKey.BIND_PUSH_TOKEN), true);
			Preferences.putBoolean(prefKey(ConfigKey.EXECUTE_PENDING_OPERATION), true);
		}
	}
}
