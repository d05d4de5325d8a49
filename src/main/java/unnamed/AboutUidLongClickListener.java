/*
 * On long press, appends the signed-in user's id to the about screen's info text as " UID:<id>",
 * and does so at most once.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.settings.AboutActivity;

public class AboutUidLongClickListener implements View.OnLongClickListener
{
    final AboutActivity activity;

    public AboutUidLongClickListener(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // The "UID" check stops repeated long presses from appending the id again. With no current
        // user, the text is left unchanged.
        if (!activity.infoText.getText().toString().contains("UID"))
        {
            UserInfo user = AppSession.getInstance().getCurrentUser();
            if (user != null)
            {
                activity.infoText.setText(activity.infoText.getText() + " UID:" + user.userId);
            }
        }

        // Returning true consumes the long press whether or not the text changed.
        return true;
    }
}
