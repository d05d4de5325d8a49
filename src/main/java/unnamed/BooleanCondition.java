package unnamed;

/**
 * A condition checked on demand; each kind answers its own question and says no to the other.
 */
public abstract class BooleanCondition {

	/**
	 * Both answer false by default. A subclass overrides the one it answers.
	 */
	public boolean isTimeout(boolean autoLock) {
		return false;
	}

	public boolean isAboveThreshold(boolean flag) {
		return false;
	}
}
