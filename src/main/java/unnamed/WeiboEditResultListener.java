/*
 * Handles a send result code for WeiboEditActivity. It first re-enables the send button and hides
 * the progress view, then shows a toast and acts according to the code.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.share.WeiboEditActivity;

public class WeiboEditResultListener implements OperationCallback {

	final WeiboEditActivity activity;

	public WeiboEditResultListener(WeiboEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOperationResult(int result) {
		activity.sendButton.setEnabled(true);
		activity.progressView.setVisibility(View.GONE);
		// A code other than 0, -1 or -2 only restores the button and progress view, with no
		// message.
		switch (result) {
		// 0 closes the screen through onBack; -1 only reports failure and leaves the edit screen
		// open.
		case 0:
			Toast.makeText(activity, R.string.operation_succ,
					Toast.LENGTH_SHORT).show();
			activity.onBack(null);
			break;
		case -1:
			Toast.makeText(activity, R.string.operation_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case -2:
			// Token expired: reset it and authorize again
			Toast.makeText(activity, R.string.operation_fail,
					Toast.LENGTH_SHORT).show();
			activity.weiboClient.setTokenState(0);
			activity.weiboClient.authorize();
			break;
		}
	}
}
