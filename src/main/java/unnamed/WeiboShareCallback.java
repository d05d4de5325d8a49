/*
 * Handles the HTTP reply to a share post from WeiboEditActivity. It restores the send button,
 * hides the progress view, then shows a toast and in most cases leaves the screen.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.share.WeiboEditActivity;

public class WeiboShareCallback implements HttpCallback {

	final WeiboEditActivity activity;

	public WeiboShareCallback(WeiboEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object object) {
		activity.sendButton.setEnabled(true);
		activity.progressView.setVisibility(View.GONE);
		// A null reply counts as failure and still closes the screen.
		if (object == null) {
			Toast.makeText(activity, R.string.operation_fail,
					Toast.LENGTH_SHORT).show();
			activity.onBack(null);
		} else {
			// A non-null reply must be a ModelResult, or this cast throws ClassCastException.
			ModelResult result = (ModelResult) object;
			// An expired result is the only case that keeps the screen open; it shows the server's
			// error message.
			if (result.isExpires()) {
				Toast.makeText(activity, result.getError_message(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (result.isSuccess()) {
					Toast.makeText(
							activity,
							activity.getString(R.string.share_success),
							Toast.LENGTH_SHORT).show();
					activity.onBack(null);
				} else {
					// Any other failure shows the server's message and closes the screen, as
					// success does.
					Toast.makeText(activity, result.getError_message(),
							Toast.LENGTH_SHORT).show();
					activity.onBack(null);
				}
			}
		}
	}
}
