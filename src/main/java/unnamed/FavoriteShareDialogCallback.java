/*
 * Handles the two buttons of the favorite-share prompt. The left button only closes the dialog.
 * The right button saves the user's agreement, then either shares to Weibo or opens the
 * account-binding screen, and logs an analytics event.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;

import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

public class FavoriteShareDialogCallback implements SimpleDialogListener
{
    final NewsActivity activity;
    public FavoriteShareDialogCallback(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public void onLeftClick(Dialog dialog)
	{
		dialog.dismiss();
	}

	@Override
	public void onRightClick(Dialog dialog)
	{
		// The agreement is saved before the account check, so it persists even when the user is
		// sent off to bind an account first.
		Preferences.putBoolean("favorite_share", true);
		// Sharing needs a Weibo access token or a bound account. Without either,
		// BindSocialActivity is started with request code 1001.
		if (!WeiboHelper.hasAccessToken() && !AccountSettings.isBound())
		{
			Intent bindIntent = new Intent(activity, BindSocialActivity.class);
			activity.startActivityForResult(bindIntent, 1001);
		}
		else
			NewsActivity.callShareToWeibo(activity);
		dialog.dismiss();
		Analytics.onEvent("favorite_share_agree");
	}
}
