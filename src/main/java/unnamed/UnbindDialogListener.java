/*
 * Listener for the unbind dialog. The left button only dismisses it; the right button logs out of
 * Weibo, dismisses the dialog and refreshes the screen so it shows the unbound state.
 */
package unnamed;

import android.app.Dialog;

import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

public class UnbindDialogListener implements SimpleDialogListener
{
	final BindSocialActivity activity;

	public UnbindDialogListener(BindSocialActivity activity)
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
		WeiboHelper.logout(activity);

		dialog.dismiss();

		BindSocialActivity.refreshViews(activity);
	}
}
