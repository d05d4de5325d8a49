/*
 * Handles the Weibo binding result on the recommend page. Success needs error code 0 and a Weibo
 * auth object from the activity; then, when notifyAccountChanged is set, it clears stored user
 * info and returns RESULT_OK with accountChanged true, and sends the Weibo share. Any other
 * outcome shows a long failure toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.RecommendToFriendActivity;

public class RecommendBindWeiboCallback implements AuthStateListener {

	final RecommendToFriendActivity activity;
	final boolean notifyAccountChanged;

	public RecommendBindWeiboCallback(RecommendToFriendActivity activity, boolean notifyAccountChanged) {
		this.activity = activity;
		this.notifyAccountChanged = notifyAccountChanged;
	}

	@Override
	public void onLoginResult(int errorCode) {
		// bind weibo ok, send weibo
		if (errorCode == 0 && RecommendToFriendActivity.getWeiboAuth(activity) != null) {
			if (notifyAccountChanged) {
				UserInfo.clear();
				Intent intent = new Intent();
				intent.putExtra("accountChanged", true);
				activity.setResult(Activity.RESULT_OK, intent);
			}
			RecommendToFriendActivity.shareToWeibo(activity);
		} else { // bind weibo error
			Toast.makeText(activity, R.string.bind_weibo_failed, Toast.LENGTH_LONG)
					.show();
		}
	}
}
