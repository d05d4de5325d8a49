package unnamed;

import java.util.WeakHashMap;

/**
 * Controller for the ability to cancel decode operations.
 */
public class DecodeCancelController {
	/**
	 * Weak keys let a thread's state be dropped once the thread is collected.
	 */
	private final WeakHashMap threadStates = new WeakHashMap();
	private static DecodeCancelController instance = null;

	private DecodeCancelController() {
	}

	public synchronized static DecodeCancelController getInstance() {
		if (instance == null) {
			instance = new DecodeCancelController();
		}

		return instance;
	}

	/**
	 * Cancels all decode operations which are running or will be running in the
	 * future for any thread contained in the supplied threads set.
	 */
	public synchronized void cancelAll(ThreadSet threads) {
		for (Object o : threads) {
			Thread t = (Thread) o;
			cancel(t);
		}
	}

	/**
	 * A new state starts as ALLOW. All callers hold this controller's lock.
	 */
	private synchronized ThreadDecodeState getThreadState(Thread t) {
		ThreadDecodeState state = (ThreadDecodeState) threadStates.get(t);
		if (state == null) {
			state = new ThreadDecodeState();
			threadStates.put(t, state);
		}
		return state;
	}

	/**
	 * Cancels any decode operation currently running or which will be running
	 * in the future for the thread supplied.
	 */
	public synchronized void cancel(Thread t) {
		// The state outlives this call, so decodes the thread starts later also see CANCEL.
		ThreadDecodeState state = getThreadState(t);
		state.state = CancelState.CANCEL;
		if (state.options != null) {
			state.options.requestCancelDecode();
		}
		// Wakes any thread waiting on this controller's monitor.
		notifyAll();
	}
}
