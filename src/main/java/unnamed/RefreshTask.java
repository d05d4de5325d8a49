/*
 * Notifies the owner's listeners of a successful change from start 0 when run.
 */
package unnamed;

class RefreshTask
    implements Runnable
{

    final ListType owner;

    RefreshTask(ListType listtype)
    {
        owner = listtype;
    }

    public void run()
    {
        owner.notifyListeners(0, true, -1);
    }
}
