/*
 * Reports a timeout once the holder's timestamp is at least the threshold old; thresholds under 10
 * seconds are raised to 10 seconds.
 */
package unnamed;

public class TimeoutCondition extends BooleanCondition {

	private TimestampHolder owner = null;
	private long threshold = 0;
	private long minInterval = 10 * 1000;

	public TimeoutCondition(TimestampHolder holder, long timeThreshold) {
		super();
		owner = holder;
		this.threshold = timeThreshold < minInterval ? minInterval
				: timeThreshold;
	}

	@Override
	public boolean isTimeout(boolean autoLock) {
		long now = System.currentTimeMillis();
		return now - owner.timestamp >= threshold;
	}
}
