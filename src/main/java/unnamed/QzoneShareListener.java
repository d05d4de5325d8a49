/*
 * Handles the result of a Tencent SDK share. On success it shows a toast and logs the share to
 * Analytics with the item's docId and impressionId, the share text and ShareTarget.QQ_ZONE's
 * package name. On error it toasts the SDK's message; cancel does nothing.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.wellatro.zuqiu.R;

final class QzoneShareListener implements IUiListener {
	final Activity activity;
	final NewsItem shareInfo;
	final String shareText;

	QzoneShareListener(Activity activity, NewsItem shareInfo, String shareText) {
		this.activity = activity;
		this.shareInfo = shareInfo;
		this.shareText = shareText;
	}

	@Override
	public void onComplete(Object response) {
		Toast.makeText(activity, activity.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
		Analytics.logShare(activity, shareInfo.docId, shareText, null, ShareTarget.QQ_ZONE.packageName, shareInfo.impressionId);
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(activity, e.errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
	}
}
