package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

/**
 * Handles the bind result; success decides whether the account change is reported back to the
 * caller.
 */
public class BindWeiboCallback implements AuthStateListener
{
    final BindSocialActivity activity;
    final boolean success;

    public BindWeiboCallback(BindSocialActivity activity, boolean success)
    {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void onLoginResult(int nResult)
    {
        // Any nonzero result, or a missing bound account after the call, counts as failure.
        if (nResult != 0 || BindSocialActivity.getBoundAccount(activity) == null)
        {
            Toast.makeText(activity, R.string.bind_weibo_failed, 1).show();
            BindSocialActivity.refreshViews(activity);
        } else
        {
            if (success)
            {
                UserInfo.clear();
                Intent intent = new Intent();
                intent.putExtra("accountChanged", true);
                // -1 is RESULT_OK, and the "accountChanged" extra tells the caller to reload the
                // user.
                activity.setResult(-1, intent);
            }

            BindSocialActivity.onAccountBound(activity);
            BindSocialActivity.refreshViews(activity);
        }
    }
}
