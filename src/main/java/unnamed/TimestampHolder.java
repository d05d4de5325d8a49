package unnamed;

/**
 * The time (ms) something last happened, for TimeoutCondition.
 */
public class TimestampHolder {
	/**
	 * Milliseconds; zero until set.
	 */
	public long timestamp;
}
