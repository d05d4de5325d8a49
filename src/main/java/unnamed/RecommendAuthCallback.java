/*
 * Handles the result of authorization started from the recommend page. On success it shows a short
 * toast and goes straight on to sharing through Tencent Weibo; on failure it only shows a toast.
 * Both toasts use the application context.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.RecommendToFriendActivity;

public class RecommendAuthCallback implements AuthCallback {

	final RecommendToFriendActivity activity;

	public RecommendAuthCallback(RecommendToFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAuthSuccess() {
		Toast.makeText(HipuApplication.getInstance(),
				activity.getString(R.string.t3rd_auth_success), Toast.LENGTH_SHORT)
				.show();
		RecommendToFriendActivity.shareToTencentWeibo(activity);
	}

	@Override
	public void onAuthFailed() {
		Toast.makeText(HipuApplication.getInstance(),
				activity.getString(R.string.t3rd_auth_failed), Toast.LENGTH_SHORT)
				.show();
	}
}
