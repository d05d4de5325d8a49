/*
 * Told of a list change with its start index, success and a message id, -1 for none.
 */
package unnamed;

public interface NewsListListener
{

    public abstract void onListChanged(int start, boolean success, int messageId);
}
