package unnamed;

/**
 * A job for ThreadTaskExecutor: execute() runs on its worker thread.
 */
public interface WorkerTask {

	/**
	 * Runs off the main thread, so views must not be touched here directly.
	 */
	void execute();
}
