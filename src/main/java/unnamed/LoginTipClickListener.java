/*
 * Opens the settings screen for a signed-in non-guest user and the login screen for a guest, then
 * logs a click event either way.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.guide.NormalLoginActivity;
import com.wellatro.zuqiu.ui.sidebar.SettingsActivity;

public class LoginTipClickListener implements View.OnClickListener
{
    final NewsActivity activity;
    public LoginTipClickListener(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public void onClick(View view)
	{
		if (!AppSession.getInstance().getCurrentUser().isGuest())
		{
			Intent settingsIntent = new Intent(activity, SettingsActivity.class);
			activity.startActivity(settingsIntent);
		}
		else
		{
			Intent loginIntent = new Intent(activity, NormalLoginActivity.class);
			activity.startActivity(loginIntent);
		}
		Analytics.onEvent("LoginTipsUserClick");
	}
}
