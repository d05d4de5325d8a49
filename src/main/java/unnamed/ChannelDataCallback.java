/*
 * Routes finished requests from the category list to the activity's static handlers by their
 * concrete type: book, unbook or channel list results. Requests of any other type, and start and
 * cancel events, are ignored.
 */
package unnamed;

import com.wellatro.zuqiu.ui.search.CategoryChannelListActivity;

/**
 * Hands the category list's replies (book, unbook, channel list) to the activity.
 */
public class ChannelDataCallback implements RequestCallback {
    final CategoryChannelListActivity activity;

    public ChannelDataCallback(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        // The checks use instanceof, so a subclass of one of these APIs goes to the same handler.
        if (request instanceof CreateChannelApi) {
            CategoryChannelListActivity.handleBookChannelResult(activity, (CreateChannelApi) request);
        } else if (request instanceof DeleteChannelApi) {
            CategoryChannelListActivity.handleUnbookChannelResult(activity, (DeleteChannelApi) request);
        } else if (request instanceof ChannelListApi) {
            CategoryChannelListActivity.handleChannelListResult(activity, (ChannelListApi) request);
        }
    }

    @Override
    public void onCancel() {
    }
}
