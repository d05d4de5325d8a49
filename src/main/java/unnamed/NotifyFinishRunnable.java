/*
 * Delivers the task's onFinish to its listener on the thread of the handler it is posted to.
 */
package unnamed;

class NotifyFinishRunnable implements Runnable
{
    final SyncTask task;

    NotifyFinishRunnable(SyncTask task)
    {
        this.task = task;
    }

    public void run()
    {
        task.listener.onFinish();
    }
}
