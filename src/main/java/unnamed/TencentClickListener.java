package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.content.AddCommentActivity;

/**
 * Turns sharing the comment to Tencent Weibo on or off; without a token it is authorized first.
 */
public class TencentClickListener implements View.OnClickListener {
	final AddCommentActivity activity;

	public TencentClickListener(AddCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Without a stored token, sharing is saved as on and authorization starts. Only with a
		// token does a click toggle.
		if (!WeiboHelper.hasAccessToken()) {
			activity.saveTencentShareFlag(true);
			activity.authorizeTencentWeibo();
			return;
		}
		activity.saveTencentShareFlag(!activity.isTencentShareEnabled());
		activity.refreshShareState();
	}
}
