/*
 * Condition that is true while a counter's live value is strictly above a fixed threshold; the
 * flag argument is ignored.
 */
package unnamed;

public class CountAboveThreshold extends BooleanCondition {
	private final int threshold;
	private Counter counter;

	public CountAboveThreshold(Counter counter, int threshold) {
		this.threshold = threshold;
		this.counter = counter;
	}

	@Override
	public boolean isAboveThreshold(boolean flag) {
		return this.counter.getCount() > this.threshold;
	}
}
