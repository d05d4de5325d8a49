/*
 * Handles finished requests for the channel search screen and first removes each request from the
 * activity's listeners. Recommended-channel loads go straight to the activity. Search results
 * replace the activity's channels list, mark each one booked by name against the session's booked
 * set, adjust the hint header and refresh the hint adapter. Book and unbook replies update the
 * session's booked set and its channelsChanged flag on success. Book replies also show a toast.
 * Every book or unbook reply ends by refreshing the book button.
 */
package unnamed;

import android.app.Activity;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

import java.util.LinkedList;

public class SearchChannelResultListener implements RequestCallback {
    final SearchChannelActivity activity;

    public SearchChannelResultListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        SearchChannelActivity context = this.activity;

        context.removeListener(request);

        if (request instanceof RecommendChannelApi) {
            // loaded recommend channels
            SearchChannelActivity.onChannelListLoaded(context, (RecommendChannelApi) request);
        } else if (request instanceof SearchChannelApi) {
            // Only status code 0 is handled; any other code leaves the list and the adapter
            // unchanged.
            if (request.getStatus().getCode() == 0) {
                // set channels
                LinkedList<Channel> foundChannels = ((SearchChannelApi) request).getChannels();

                // The list is cleared even when the result has no channels, so a null result
                // empties the hints.
                context.channels.clear();

                // mark booked channels
                BookedChannelSet bookedSet = AppSession.getInstance().getBookedChannels();

                if (foundChannels != null) {
                    for (final Channel item : foundChannels) {
                        // Matching is by name, not id, and the flag is written both ways, so no
                        // stale booked state carries over from an earlier result.
                        if (bookedSet.contains(item.name)) {
                            item.booked = true;
                        } else {
                            item.booked = false;
                        }
                        context.channels.add(item);
                    }
                }

                if (!context.channels.isEmpty()) {
                    // If the first result's name equals the hint view's text, the header is
                    // removed. Otherwise it is added back only when the list has no header, so it
                    // is never added twice.
                    if (SearchChannelActivity.getHintView(context) != null) {
                        if (context.channels.get(0).name.equals(SearchChannelActivity.getHintView(context).getText())) {
                            SearchChannelActivity.getHintListView(context).removeHeaderView(SearchChannelActivity.getHeaderView(context));
                        } else if (SearchChannelActivity.getHintListView(context).getHeaderViewsCount() == 0) {
                            SearchChannelActivity.getHintListView(context).addHeaderView(SearchChannelActivity.getHeaderView(context));
                        }
                    }
                }

                context.hintAdapter.notifyDataSetChanged();
            }
        } else if (request instanceof CreateChannelApi) {
            // book channel
            if (!request.getStatus().isSuccess()) {
                // A failed response clears loading here; a successful book leaves loading as it
                // was. The book button comes back so the user can try again.
                SearchChannelActivity.setLoading(context, false);

                ToastUtils.showToast(context, R.string.operation_fail);
                SearchChannelActivity.refreshBookButton(context);
            } else {
                CreateChannelApi api = (CreateChannelApi) request;

                // Both the request status and the API result must succeed; if either fails, a
                // failure toast is shown and loading is cleared.
                if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
                    ToastUtils.showToast(context, R.string.book_channel_suc_tip);

                    // RESULT_OK lets whoever started this screen see that a channel was booked.
                    context.setResult(Activity.RESULT_OK);
                    //  refresh channels
                    final LinkedList<Channel> channels = api.getChannels();
                    if (channels != null) {
                        BookedChannelSet bookedChannelSet = AppSession.getInstance().getBookedChannels();
                        // The new channels join the session's booked set, and each channel's name
                        // is also added as a topic.
                        bookedChannelSet.addChannels(channels);

                        for (Channel item:channels) {
                            HipuApplication.getInstance().addTopic(item.name);
                        }
                    }

                    // check load new channel
                    AppSession.getInstance().channelsChanged = true;
                } else {
                    ToastUtils.showToast(context, R.string.operation_fail);
                    SearchChannelActivity.setLoading(context, false);
                }
                // refresh book status
                SearchChannelActivity.refreshBookButton(context);
            }
        } else if (request instanceof DeleteChannelApi) {
            // unbook channel
            DeleteChannelApi api = (DeleteChannelApi) request;

            // A failed unbook shows no toast and changes nothing but the book button.
            if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
                String[] deletedChannels = api.getDeletedChannels();

                // channelsChanged is set only when the reply lists deleted channels.
                if (deletedChannels != null) {
                    BookedChannelSet bookedChannelSet = AppSession.getInstance().getBookedChannels();
                    // Every deleted channel id is removed from the booked set.
                    for (String deleted : deletedChannels) {
                        bookedChannelSet.removeChannel(deleted);
                    }

                    // check load new channel
                    AppSession.getInstance().channelsChanged = true;
                }
            }

            // refresh book status
            SearchChannelActivity.refreshBookButton(context);
        }
    }
}
