/*
 * Delivers the task's onCancel to its listener on the thread of the handler it is posted to.
 */
package unnamed;

class NotifyCancelRunnable implements Runnable
{
    final SyncTask task;

    NotifyCancelRunnable(SyncTask task)
    {
        this.task = task;
    }

    public void run()
    {
        task.listener.onCancel();
    }
}
