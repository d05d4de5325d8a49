/*
 * Handles the answer to a CreateChannelApi request started from UserGuideAddChannelActivity.
 * onResult casts the request to CreateChannelApi, so this callback must only be attached to such
 * requests. It hides the progress bar, then either hands the request to handleChannelResult or
 * re-enables the next button and shows the error toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideAddChannelActivity;

/**
 * The guide's channel/create answer: on success the activity moves on, else Next can be tapped again.
 */
public class ChannelSubmitCallback implements RequestCallback {
    final UserGuideAddChannelActivity activity;

    public ChannelSubmitCallback(UserGuideAddChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        CreateChannelApi api = (CreateChannelApi) request;
        activity.progressBar.setVisibility(View.GONE);
        // Both the transport status and the API result must succeed; if either fails, Next is
        // enabled again.
        if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
            UserGuideAddChannelActivity.handleChannelResult(activity, api);
        } else {
            activity.nextButton.setEnabled(true);
            Toast.makeText(activity, R.string.communication_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel() {
    }
}
