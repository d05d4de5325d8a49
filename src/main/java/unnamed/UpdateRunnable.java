/*
 * When run, asks NewsActivity to dismiss its login tip.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class UpdateRunnable implements Runnable
{
    final NewsActivity activity;
    public UpdateRunnable(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public void run()
	{
		NewsActivity.callDismissLoginTip(activity);
	}
}
