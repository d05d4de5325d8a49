/*
 * Click handler for the account binding control: when an account is already bound it offers to log
 * out, otherwise it starts binding.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

public class BindSocialClickListener implements View.OnClickListener
{
    final BindSocialActivity activity;

    public BindSocialClickListener(BindSocialActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        if (BindSocialActivity.isAccountBound(activity))
        {
            // While the session is busy, the click is ignored. The early return keeps bindAccount
            // from running when an account is already bound.
            if (!SessionUtils.isBusy())
            {
                BindSocialActivity.showLogoutDialog(activity);
            }

            return;
        }

        BindSocialActivity.bindAccount(activity);
    }
}
