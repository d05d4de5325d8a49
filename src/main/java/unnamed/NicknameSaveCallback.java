/*
 * Result handler for a nickname save request. It clears the activity's loading state and hides the
 * loading view. If both the transport status and the API result report success, it shows a success
 * toast, writes the nickname into the stored user info when that info exists, and leaves the
 * screen. API code 36 shows the nickname-used message, and any other outcome shows a generic retry
 * failure.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.NicknameEditActivity;

public class NicknameSaveCallback implements RequestCallback {

    final NicknameEditActivity activity;

    public NicknameSaveCallback(NicknameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        NicknameEditActivity.setLoading(activity, false);
        NicknameEditActivity.getLoadingView(activity).setVisibility(View.GONE);
        // The cast expects every request reported here to be a NicknameRequest.
        NicknameRequest nicknameRequest = (NicknameRequest) request;
        if (nicknameRequest.getStatus().isSuccess()) {
            if (nicknameRequest.getApiResult().isSuccess()) {
                Toast.makeText(activity, R.string.operation_succ, Toast.LENGTH_LONG).show();
                if (NicknameEditActivity.getUserInfo(activity) != null) {
                    NicknameEditActivity.getUserInfo(activity).nickname = NicknameEditActivity.getNickname(activity);
                    NicknameEditActivity.getUserInfo(activity).save();
                }
                activity.onBackPressed();
                return;
            } else if (nicknameRequest.getApiResult().getCode() == 36) {
                Toast.makeText(activity, R.string.nickname_used, Toast.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(activity, R.string.operation_fail_retry, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        // A cancel clears the loading state but leaves the loading view as it is, unlike onResult.
        NicknameEditActivity.setLoading(activity, false);
    }
}
