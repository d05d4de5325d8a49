package unnamed;

/**
 * Hands a delayed task to the executor's worker once its delay has passed.
 */
class DelayedPostRunnable implements Runnable {
	final ThreadTaskExecutor executor;
	final WorkerTask task;

	DelayedPostRunnable(ThreadTaskExecutor executor, WorkerTask task) {
		this.executor = executor;
		this.task = task;
	}

	@Override
	public void run() {
		// The task is posted, not run here, so it still goes through the executor's worker.
		executor.post(task);
	}
}
