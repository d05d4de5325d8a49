package unnamed;

/**
 * A setting changed on the device that still has to be sent to the server.
 */
public class PendingTask {

	/**
	 * PreferenceResponse sends key and value unchanged as "key" and "value".
	 */
	public final String key;
	public final String value;

	public PendingTask(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
