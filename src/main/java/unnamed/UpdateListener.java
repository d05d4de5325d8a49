/*
 * Update-check callbacks: started when a result arrives, finished when handled.
 */
package unnamed;

public interface UpdateListener
{

    public void onCheckStarted();

    public void onCheckFinished();
}
