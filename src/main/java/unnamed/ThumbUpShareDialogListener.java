/*
 * Handles the share-on-like dialog. The left button only dismisses it. The right button turns on
 * the thumb_up_comment_share preference, then shares the liked comment if a Weibo token or bound
 * account exists, and otherwise opens BindSocialActivity under request code 1001. It also logs the
 * agreement.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;

import com.wellatro.zuqiu.ui.content.NewsCommentsListActivity;
import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

public class ThumbUpShareDialogListener implements SimpleDialogListener {

	final NewsCommentsListActivity activity;
	
	public ThumbUpShareDialogListener(NewsCommentsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLeftClick(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onRightClick(Dialog dialog) {
		Preferences.putBoolean("thumb_up_comment_share", true);
		if (WeiboHelper.hasAccessToken() || AccountSettings.isBound()) {
			NewsCommentsListActivity.shareLikedComment(activity);
		} else {
			Intent intent = new Intent(activity, BindSocialActivity.class);
			activity.startActivityForResult(intent, 1001);
		}
		dialog.dismiss();
		Analytics.onEvent("thumb_up_comment_share_agree");
	}
}
