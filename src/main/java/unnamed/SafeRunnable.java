package unnamed;

/**
 * A runnable whose task can't end its thread: what runTask throws is logged.
 */
abstract class SafeRunnable implements Runnable {

	public abstract void runTask();

	@Override
	public final void run() {
		try {
			runTask();
		} catch (RuntimeException e) {
			LogUtils.logException(e);
		}
	}
}
