/*
 * When run, dismisses the question popup if one is still open and clears the activity's reference
 * to it.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class DismissDialogRunnable implements Runnable
{
    final NewsActivity activity;
    public DismissDialogRunnable(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public void run()
	{
		// The null check makes the runnable do nothing if the popup was already closed.
		if (activity.questionPopup != null)
		{
			activity.questionPopup.dismiss();
			activity.questionPopup = null;
		}
	}
}
