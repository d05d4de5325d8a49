/*
 * Result handler for a password reset request on the login screen. It clears the loading state on
 * any result, then shows the success toast only when the request succeeded and the API returned
 * code 0.
 */
package unnamed;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.LoginActivity;

public class ResetPasswordCallback implements RequestCallback {

    final LoginActivity activity;

    public ResetPasswordCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        LoginActivity.setLoading(activity, false);
        // A request of any other type only clears the loading state and shows no message.
        if (request instanceof ResetPasswordRequest) {
            ResetPasswordRequest resetRequest = (ResetPasswordRequest) request;
            if (resetRequest.getStatus().isSuccess() && resetRequest.getApiResult().getCode() == 0) {
                ToastUtils.showToast(activity, R.string.reset_passwd_success);
            } else {
                ToastUtils.showToast(activity, R.string.reset_passwd_failed);
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
