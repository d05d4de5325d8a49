package unnamed;

/**
 * Gate that requests pass before they run; while disabled no request gets a permit.
 */
public class TaskScheduler {

	private static final TaskScheduler instance = new TaskScheduler();

	/**
	 * Volatile, so a change made on one thread is seen by requests on others.
	 */
	private volatile boolean enabled = true;

	public static TaskScheduler getInstance() {
		return instance;
	}

	/**
	 * The request itself is not looked at; only the flag decides.
	 */
	public boolean tryAcquire(Request request) {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
