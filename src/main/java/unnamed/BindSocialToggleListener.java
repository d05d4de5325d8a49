/*
 * Chooses an action by the current Weibo login state: a logged-in user gets the unbind dialog, and
 * anyone else starts third-party authorization through the activity.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

public class BindSocialToggleListener implements View.OnClickListener
{
	final BindSocialActivity activity;

	public BindSocialToggleListener(BindSocialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		boolean isSignedIn = WeiboHelper.isLoggedIn(activity);

		if (isSignedIn)
		{
			BindSocialActivity.showUnbindDialog(activity);
		}
		else
		{
			BindSocialActivity.startThirdPartyAuth(activity);
		}
	}
}
