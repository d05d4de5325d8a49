package unnamed;

import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.AddCommentActivity;

/**
 * Ends a Weibo authorization started from the comment editor: a toast, then the share ticks anew.
 */
public class WeiboAuthCallback implements AuthStateListener {
	final AddCommentActivity activity;

	public WeiboAuthCallback(AddCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginResult(int resultCode) {
		// 0 is success and -2 is cancel. Any other code shows the failure toast.
		if (resultCode == 0) {
			Toast.makeText(activity, R.string.t3rd_auth_success, Toast.LENGTH_SHORT).show();
		} else if (resultCode == -2) {
			Toast.makeText(activity, R.string.t3rd_auth_cancel, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.t3rd_auth_failed, Toast.LENGTH_SHORT).show();
		}
		// Runs whatever the result, so the share ticks always match the accounts after
		// authorization.
		activity.refreshShareState();
	}
}
