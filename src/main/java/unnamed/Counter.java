package unnamed;

/**
 * A count, for CountAboveThreshold.
 */
public class Counter {
	/**
	 * Package-private, so classes in this package set it directly.
	 */
	int count;

	public int getCount() {
		return count;
	}
}
