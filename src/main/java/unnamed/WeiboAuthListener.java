/*
 * Reports the outcome of authorization in WeiboEditActivity with a short toast of a success or
 * failure string and changes no other state.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.share.WeiboEditActivity;

public class WeiboAuthListener implements AuthCallback {

	final WeiboEditActivity activity;

	public WeiboAuthListener(WeiboEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAuthSuccess() {
		Toast.makeText(activity, activity.getString(R.string.t3rd_auth_success),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAuthFailed() {
		Toast.makeText(activity, activity.getString(R.string.t3rd_auth_failed),
				Toast.LENGTH_SHORT).show();
	}

}
