/*
 * Opens the comment composer for the page's request id. When the session user's userId is 0, it
 * instead launches CommentLoginActivity with that id under request code 113, sliding in from the
 * bottom.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.CommentLoginActivity;

class LoginRunnable implements Runnable {
	LoginRunnable(JsBridge bridge, String requestId) {
		this.bridge = bridge;
		this.requestId = requestId;
	}

	final JsBridge bridge;
	final String requestId;

	@Override
	public void run() {
		if (AppSession.getInstance().getCurrentUser().userId == 0) {
			// The activity's mask view is made visible before the login screen opens, and only in
			// day mode.
			if (!this.bridge.contentLayout.isNightMode) {
				bridge.contentLayout.newsActivity.maskView.setVisibility(View.VISIBLE);
			}
			Intent intent = new Intent(bridge.contentLayout.newsActivity,
					CommentLoginActivity.class);
			intent.putExtra("web_requestId", requestId);
			bridge.contentLayout.newsActivity.startActivityForResult(intent,
					113);
			bridge.contentLayout.newsActivity.overridePendingTransition(R.anim.slide_in_from_bot, 0);
			return;
		}
		bridge.contentLayout.newsActivity.openAddComment(requestId);
	}
}
