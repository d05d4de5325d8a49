/*
 * Callbacks that SyncTask posts through its handler when a sync starts and when it finishes or is
 * cancelled.
 */
package unnamed;

public abstract interface SyncListener
{
    void onFinish();

    void onCancel();

    void onStart();
}
