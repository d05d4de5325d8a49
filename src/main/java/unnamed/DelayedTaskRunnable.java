/*
 * When run, asks NewsActivity to dismiss its share popup.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class DelayedTaskRunnable implements Runnable
{
    final NewsActivity activity;
    public DelayedTaskRunnable(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public void run()
	{
		NewsActivity.callDismissSharePopup(activity);
	}
}
