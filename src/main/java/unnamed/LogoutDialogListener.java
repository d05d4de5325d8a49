/*
 * Listener for the logout dialog on the bind-social screen. The left button only dismisses the
 * dialog.
 */
package unnamed;

import android.app.Dialog;

import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

public class LogoutDialogListener implements SimpleDialogListener
{
    final BindSocialActivity activity;

    public LogoutDialogListener(BindSocialActivity activity)
    {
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
        // The right button sets the current user's login type to 0 and saves it, then dismisses
        // the dialog and refreshes the screen so it shows the new state.
        UserInfo info = AppSession.getInstance().getCurrentUser();
        info.setLoginType(0);
        info.save();

        dialog.dismiss();

        BindSocialActivity.refreshViews(activity);
    }
}
