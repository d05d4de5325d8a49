package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.NicknameEditActivity;

/**
 * Handles the nickname save result.
 */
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
        NicknameRequest requestTmp = (NicknameRequest) request;
        // Success stores the new nickname locally and leaves; code 36 means the name is taken;
        // anything else shows a retry message.
        if (requestTmp.getStatus().isSuccess()) {
            if (requestTmp.getApiResult().isSuccess()) {
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(activity, R.string.operation_succ, 1).show();
                if (NicknameEditActivity.getUserInfo(activity) != null) {
                    NicknameEditActivity.getUserInfo(activity).nickname = NicknameEditActivity.getNickname(activity);
                    NicknameEditActivity.getUserInfo(activity).save();
                }
                activity.onBackPressed();
                return;
            } else if (requestTmp.getApiResult().getCode() == 36) {
                Toast.makeText(activity, R.string.nickname_used, 1).show();
                return;
            }
        }
        Toast.makeText(activity, R.string.operation_fail_retry, 1).show();
    }

    @Override
    public void onCancel() {
        NicknameEditActivity.setLoading(activity, false);
    }
}
