/*
 * Removes the swipe tip overlay from the window manager and clears the activity's reference to it.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class RemoveViewClickListener implements View.OnClickListener
{
    final NewsActivity activity;
    public RemoveViewClickListener(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public void onClick(View view)
	{
		// removeView throws if the view is not attached, for example when it was already removed.
		// The exception is ignored so the reference is still cleared below.
		try
		{
			activity.windowManager.removeView(activity.swipeTipView);
		}
		catch (Exception e)
		{
		}
		activity.swipeTipView = null;
	}
}
