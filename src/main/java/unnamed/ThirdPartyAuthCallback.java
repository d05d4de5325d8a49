/*
 * Handles the third-party authorization result on the bind-social screen with a toast. On success
 * it also records the authorization before refreshing the views; on failure it only refreshes
 * them.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

public class ThirdPartyAuthCallback implements AuthCallback
{
    final BindSocialActivity activity;

    public ThirdPartyAuthCallback(BindSocialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAuthSuccess()
    {
        Toast.makeText(activity, activity.getString(R.string.t3rd_auth_success), Toast.LENGTH_SHORT).show();
        BindSocialActivity.onThirdPartyAuthorized(activity);
        BindSocialActivity.refreshViews(activity);
    }

    @Override
    public void onAuthFailed()
    {
        Toast.makeText(activity, activity.getString(R.string.t3rd_auth_failed), Toast.LENGTH_SHORT).show();
        BindSocialActivity.refreshViews(activity);
    }
}
