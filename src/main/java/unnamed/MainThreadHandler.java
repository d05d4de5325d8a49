package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * ThreadTaskExecutor's handler on the main thread: the worker reports each task's start (0) and end
 * (1) to it, and delayed posts wait on it.
 */
class MainThreadHandler extends Handler {
	final ThreadTaskExecutor executor;

	MainThreadHandler(ThreadTaskExecutor executor, Looper looper) {
		// A Handler runs its messages on the thread of the looper it is given.
		super(looper);
		this.executor = executor;
	}
}
