/*
 * Handles request results for the content list screen. On success, a channel-creation result books
 * the first returned channel: it logs analytics, disables the book button, gives the channel the
 * visible news list, adds it to the booked set and flags channels as changed. A channel-search
 * result rebuilds the search results with booked flags and adjusts the hint header. On failure,
 * codes 4 and 3 show a network-error toast.
 */
package unnamed;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;

import java.util.Iterator;
import java.util.LinkedList;

public class ContentListRequestCallback implements RequestCallback {

    final ContentListActivity activity;
    public ContentListRequestCallback(ContentListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        // The listener is detached before any branch, so it is removed on success and failure
        // alike.
        activity.removeListener(request);
        if (request.getStatus().isSuccess()) {
            if (request instanceof CreateChannelApi) {
                CreateChannelApi api = (CreateChannelApi) request;
                Analytics.logBookChannel(activity, ContentListActivity.getOriginalChannelId(activity), ContentListActivity.getChannelName(activity), ContentListActivity.getKeywords(activity), "docListView", null);
                // A non-zero result code skips booking and falls through to the search check
                // below, which does nothing for a creation request unless it is also a search
                // request.
                if (api.getApiResult().getCode() == 0) {
                    ContentListActivity.disableBookButtonOf(activity);
                    if (ContentListActivity.canRefresh(activity)) {
                        ToastUtils.showToast(activity, R.string.book_channel_suc_tip);
                    }
                    LinkedList<Channel> channels = api.getChannels();
                    // An empty list shows the failure toast too.
                    if (channels == null || channels.isEmpty() || channels.get(0) == null) {
                            ToastUtils.showToast(activity, R.string.create_channel_failed);
                        return;
                    }
                    // Only the first returned channel is booked; any further channels are ignored.
                    Channel newChannel = channels.get(0);
                    ContentListActivity.setChannelId(activity, newChannel.id);
                    HipuApplication.getInstance().addTopic(
                            newChannel.name);

                    ContentListActivity.setSourceType(activity, 0);

                    // The new channel takes the news list currently shown in the fragment, so its
                    // first image can be picked from that list next.
                    newChannel.newsList = ContentListActivity.getNewsListFragment(activity).getNewsList();
                    setFirstItemImage(newChannel);

                    AppSession.getInstance().getBookedChannels()
                            .addChannel(newChannel);

                    AppSession.getInstance().channelsChanged = true;

                    // Once the stored count exceeds two, for example 3, the current user is marked
                    // as having booked many and saved.
                    int bookedChannelCount = Preferences.getInt ("book_chn_count", 0);
                    if(bookedChannelCount>2){
                        UserInfo userInfo = AppSession.getInstance().getCurrentUser();
                        userInfo.hasBookedMany = true;
                        userInfo.save();
                    }
                    return;
                }
            }
            // Search results are used only when the status code is 0; the results list is cleared
            // even when the returned channel list is null, leaving it empty for the adapter.
            if (request instanceof SearchChannelApi && request.getStatus().getCode()==0){
                LinkedList<Channel> channels = ((SearchChannelApi) request).getChannels();
                    ContentListActivity.getSearchResults(activity).clear();

                    BookedChannelSet bookedChannels = AppSession.getInstance()
                            .getBookedChannels();
                    if (channels != null) {
                    for (Channel channelItem : channels) {

                        // Each result's booked flag is recomputed by name from the current booked
                        // set.
                        if (bookedChannels.isBooked(channelItem.name))
                            channelItem.booked = true;
                        else
                            channelItem.booked = false;
                        ContentListActivity.getSearchResults(activity).add(channelItem);
                    }
                }

                // When the first result's name matches the hint header's text, the header is
                // removed; otherwise it is added only if the list has no header at all, so it is
                // never added twice.
                if (!ContentListActivity.getSearchResults(activity).isEmpty()&& ContentListActivity.getHintHeaderView(activity) != null) {
                    if (((Channel) ContentListActivity.getSearchResults(activity).get(0)).name
                            .equals(ContentListActivity.getHintHeaderView(activity).getText())) {
                        ContentListActivity.getSearchListView(activity).removeHeaderView(ContentListActivity.getHeaderView(activity));
                    } else {
                        if (ContentListActivity.getSearchListView(activity).getHeaderViewsCount() == 0)
                            ContentListActivity.getSearchListView(activity).addHeaderView(ContentListActivity.getHeaderView(activity));
                    }
                }  
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            // Only failure codes 4 and 3 give feedback; any other failure is silent.
            int code = request.getStatus().getCode();
            if (code == 4 ||
                    code == 3) {
                ToastUtils.showToast(activity, R.string.network_error);
            }
        }
    }


    @Override
    public void onCancel() {
    }

    /**
     * Walks the channel's news in order and stores the first non-null image URL as the channel's
     * first image, flagging channels as changed; a null channel or list, or no item with an image,
     * changes nothing.
     */
    private void setFirstItemImage(Channel item) {
        if (item == null || item.newsList == null)
            return;
        Iterator iterator = item.newsList.iterator();
        while (iterator.hasNext()) {
            NewsItem ni = (NewsItem) iterator.next();
            if (ni.imageUrl != null) {
                item.firstImage = ni.imageUrl;
                AppSession.getInstance().channelsChanged = true;
                break;
            }
        }
    }

}
