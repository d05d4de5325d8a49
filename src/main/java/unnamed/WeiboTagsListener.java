/*
 * Handles the two guide requests behind the Weibo tag screen. A failed tag load or channel
 * recommendation is requested again while the activity's matching retry count lasts. A loaded tag
 * list is handed back to the activity, and recommended channels are stored in the session and
 * flagged as ready.
 */
package unnamed;

import com.wellatro.zuqiu.ui.guide.GuideWeiboTagsActivity;

import java.util.LinkedList;

public class WeiboTagsListener implements RequestCallback {
    final GuideWeiboTagsActivity activity;

    public WeiboTagsListener(GuideWeiboTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        if (request instanceof ContentLoader) {
            if (!request.getStatus().isSuccess()) {
                if (activity.tagRetriesLeft > 0) {
                    --activity.tagRetriesLeft;
                    GuideWeiboTagsActivity.loadWeiboTags(activity);
                }
            } else {
                // The tags are read from the activity's own field, not from the request.
                GuideWeiboTagsActivity.onWeiboTagsLoaded(activity, activity.weiboTags);
            }
        } else if (request instanceof RecommendChannelApi) {
            RecommendChannelApi api = (RecommendChannelApi) request;
            if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
                LinkedList channels = api.getChannels();
                // At least two channels are required; a list of one or none counts as a failure
                // and is retried.
                if (channels != null && channels.size() > 1) {
                    AppSession.getInstance().recommendChannels = channels;
                    activity.channelsReady = true;
                    return;
                }
            }
            if (activity.channelRetriesLeft > 0) {
                --activity.channelRetriesLeft;
                GuideWeiboTagsActivity.loadRecommendChannels(activity);
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
