/*
 * Handles the two buttons of a recommendation dialog. The left button only dismisses it. The right
 * button opens RecommendToFriendActivity, dismisses the dialog and then logs an analytics event.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;

import com.wellatro.zuqiu.ui.settings.RecommendToFriendActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class RecommendDialogListener implements SimpleDialogListener {

	final SidebarHomeActivity activity;

	public RecommendDialogListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onRightClick(Dialog dialog) {
		final Intent intent = new Intent(activity,
				RecommendToFriendActivity.class);
		activity.startActivity(intent);
		dialog.dismiss();

		Analytics.logEvent("recommend_friend_agree");
	}

}
