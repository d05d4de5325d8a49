/*
 * Runs WorkerTasks on one lazily started background thread; delayed posts pass through a
 * main-looper Handler first.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ThreadTaskExecutor {

    private final boolean daemon;
    Handler handler = null;
    private PackageQueueThread worker;
    volatile boolean stopped = false;
    volatile WorkerTask pendingTask;

    public ThreadTaskExecutor() {
        this(false);
    }

    public ThreadTaskExecutor(boolean daemon) {
        handler = new MainThreadHandler(this, Looper.getMainLooper());
        this.daemon = daemon;
    }

    /**
     * Synchronized so concurrent first calls start only one worker; the daemon flag must be set
     * before start.
     */
    public synchronized void post(WorkerTask action) {
        if (worker == null) {
            worker = new PackageQueueThread(this);
            worker.setDaemon(daemon);
            worker.start();
        }
        worker.enqueue(action);
    }

    /**
     * Timed by the main-looper handler, which runs a DelayedPostRunnable wrapping the task once
     * the delay elapses.
     */
    public void postDelayed(WorkerTask action, long delay) {
        handler.postDelayed(new DelayedPostRunnable(this, action), delay);
    }
}
