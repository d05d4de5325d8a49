/*
 * Reacts to the result of a Weibo bind on the bind-social screen. It either shows a failure toast
 * or records the bound account, and refreshes the screen's views in both cases.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

/**
 * Handles the bind result; notifyAccountChanged decides whether the account change is reported
 * back to the caller.
 */
public class BindWeiboCallback implements AuthStateListener
{
    final BindSocialActivity activity;
    final boolean notifyAccountChanged;

    public BindWeiboCallback(BindSocialActivity activity, boolean notifyAccountChanged)
    {
        this.activity = activity;
        this.notifyAccountChanged = notifyAccountChanged;
    }

    @Override
    public void onLoginResult(int errorCode)
    {
        // A zero error code alone is not enough: the activity must also hold a bound account, or
        // the bind counts as failed.
        if (errorCode != 0 || BindSocialActivity.getBoundAccount(activity) == null)
        {
            Toast.makeText(activity, R.string.bind_weibo_failed, Toast.LENGTH_LONG).show();
            BindSocialActivity.refreshViews(activity);
        } else
        {
            // Only with notifyAccountChanged set is the cached user cleared and a RESULT_OK result
            // set; otherwise the activity's result is left untouched.
            if (notifyAccountChanged)
            {
                UserInfo.clear();
                Intent intent = new Intent();
                intent.putExtra("accountChanged", true);
                // The "accountChanged" extra tells the caller to reload the user.
                activity.setResult(Activity.RESULT_OK, intent);
            }

            // Runs whether or not the change was reported to the caller.
            BindSocialActivity.onAccountBound(activity);
            BindSocialActivity.refreshViews(activity);
        }
    }
}
