package unnamed;

/**
 * Names of the flags ConfigStore keeps and of the events it hears.
 */
public enum ConfigKey {
	/**
	 * broadcast reacts only to LOGIN; the other constants serve as flags.
	 */
	BIND_PUSH_TOKEN,
	EXECUTE_PENDING_OPERATION,
	LOGIN,
	POPULAR_NEWS,
	HOT_NEWS,
	CHANNEL_LIST
}
