/*
 * Tencent SDK share callback that only shows toasts through the application context: a success
 * string or the SDK's error message. It records no analytics and needs no Activity.
 */
package unnamed;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

final class QzoneShareToastListener implements IUiListener {
	@Override
	public void onComplete(Object response) {
		Toast.makeText(HipuApplication.getInstance(), HipuApplication.getInstance().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(HipuApplication.getInstance(), e.errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
	}
}
