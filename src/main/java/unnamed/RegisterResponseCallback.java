/*
 * Handles the reply to a registration request and routes it to the captcha, success, error or
 * toast paths of the register page.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.RegisterActivity;

public class RegisterResponseCallback implements RequestCallback {

	final RegisterActivity activity;

	public RegisterResponseCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onStart(Request req) {
	}

	@Override
	public void onResult(Request req) {
		// The submit button and loading state are reset before any branch, so the form is usable
		// again after success, an API error or a network failure.
		RegisterActivity.getSubmitButton(activity).setEnabled(true);
		RegisterActivity.setLoadingState(activity, false);
		// Status 0 means a reply arrived; status 3 shows the network error toast, and any other
		// status shows the communication error toast.
		if (req.getStatus().getCode() == 0) {
			if ((req instanceof RegisterCodeRequest)
					&& ((RegisterCodeRequest) req).getApiResult().getCode() == 30) {
				// error code 30: show the captcha
				RegisterActivity.showCaptcha(activity);
				// Returning here skips the analytics event and the success or error handling.
				return;
			}
			// Any other request is cast to HashUtils to read its API result; the event is logged
			// whether or not registration succeeded, then the activity gets either the request or
			// the error result.
			HashUtils api = (HashUtils) req;
			int errCode = api.getApiResult().getCode();
			Analytics.logEvent(activity, "regist", "settings");
			// registration succeeded
			if (api.getApiResult().isSuccess()) {
				RegisterActivity.onRegisterSuccess(activity, api);
			} else {
				RegisterActivity.showRegisterError(activity, api.getApiResult());
			}
		} else if (req.getStatus().getCode() == 3) {
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, R.string.communication_error, Toast.LENGTH_LONG)
					.show();
		}
	}
}
