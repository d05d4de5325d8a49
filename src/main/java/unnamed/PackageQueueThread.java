/*
 * Runs WorkerTasks one at a time on its own thread. For each task it sends processor.handler
 * message 0 before execute and message 1 after, each carrying the task, and it exposes the current
 * task through processor.pendingTask. Polling with a one-second timeout lets the loop recheck
 * processor.stopped at least once a second.
 */
package unnamed;

import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Worker thread that runs queued WorkerTasks one at a time on itself.
 */
class PackageQueueThread extends Thread {
    /**
     * Unbounded and thread-safe, so enqueue can be called from any thread while run consumes.
     */
    private final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    final ThreadTaskExecutor processor;

    public PackageQueueThread(ThreadTaskExecutor processor) {
        super("PackageProcessor");
        this.processor = processor;
    }

    public void enqueue(WorkerTask task) {
        this.queue.add(task);
    }

    @Override
    public void run() {
        // This loop continues while processor.stopped is false.
        while (!this.processor.stopped) {
            try {
                // On timeout pendingTask becomes null, so outside a task it reads as idle.
                this.processor.pendingTask = (WorkerTask) this.queue.poll(1L, TimeUnit.SECONDS);
                if (this.processor.pendingTask != null) {
                    Message msg = this.processor.handler.obtainMessage(0, this.processor.pendingTask);
                    this.processor.handler.sendMessage(msg);
                    // Only InterruptedException is caught; any other exception from execute ends
                    // the loop.
                    this.processor.pendingTask.execute();
                    msg = this.processor.handler.obtainMessage(1, this.processor.pendingTask);
                    this.processor.handler.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                LogUtils.logException(e);
            }
        }
    }
}
