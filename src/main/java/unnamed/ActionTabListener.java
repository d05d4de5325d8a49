/*
 * Turns action-bar tab events into NewsActivity button actions. Selecting a tab and reselecting it
 * both go through dispatchTabAction, so tapping the tab that is already selected still fires its
 * action. Unselecting does nothing.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class ActionTabListener implements ActionBar.TabListener
{
    final NewsActivity activity;
    public ActionTabListener(NewsActivity activity){
        this.activity = activity;
    }
	 /**
	  * Maps tab positions 0 to 3 to comment, share, dislike and "more". Any other position returns
	  * without doing anything.
	  */
	 private void dispatchTabAction(View view, int position)
	  {
	    switch (position)
	    {
	    default:
	      return;
	    case 0:
	    	activity.onCommentClicked(view);
	      return;
	    case 1:
	    	activity.onShareClicked(view);
	      return;
	    case 2:
	    	activity.onDislikeClicked(view);
	      return;
	    // Case 3 has no body of its own. It leaves the switch and reaches the onMoreClicked call
	    // below.
	    case 3:
	    }
	    activity.onMoreClicked(view);
	  }
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction)
	{
		 dispatchTabAction(tab.getCustomView(), tab.getPosition());
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction)
	{
		 dispatchTabAction(tab.getCustomView(), tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction)
	{
	}

}
