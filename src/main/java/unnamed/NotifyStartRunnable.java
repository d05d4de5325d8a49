/*
 * Delivers the task's onStart to its listener on the thread of the handler it is posted to.
 */
package unnamed;

class NotifyStartRunnable implements Runnable
{
    final SyncTask task;

    NotifyStartRunnable(SyncTask task)
    {
        this.task = task;
    }

    public void run()
    {
        task.listener.onStart();
    }
}
