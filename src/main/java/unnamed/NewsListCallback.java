/*
 * Callbacks a news list uses to report empty and loading states and messages.
 */
package unnamed;

public interface NewsListCallback {

    public void setEmpty(boolean empty);

    public void setLoading(boolean loading);

    public void onMessage(String msg);
}
