/*
 * Receives request results for the news list. Each result goes to the list's handleRequestResult,
 * and the loading indicator is switched off unless a load-more is running. After a successful
 * channel creation, the first returned channel is added as a topic and booked. That channel is
 * then removed from the recommended channel cards in the list's data. Every channel-creation
 * result then refreshes the adapter and saves the list to cache.
 */
package unnamed;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

import java.util.LinkedList;
import java.util.List;

public class NewsListDataListener implements RequestCallback {
    final NewsListView listView;

    public NewsListDataListener(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        this.listView.handleRequestResult(request);
        // While loadingMore is true, the indicator is left on.
        if (NewsListView.getLoadingListener(this.listView) != null && !this.listView.loadingMore) {
            NewsListView.getLoadingListener(this.listView).setLoading(false);
        }
        if (request instanceof CreateChannelApi) {
            CreateChannelApi createChannelApi = (CreateChannelApi) request;
            // Both the transport status and the API result must report success.
            if (createChannelApi.getStatus().isSuccess() && createChannelApi.getApiResult().isSuccess()) {
                LinkedList channels = createChannelApi.getChannels();
                if (channels != null) {
                    // Only the first returned channel is used, both here and in the card scan
                    // below.
                    HipuApplication.getInstance().addTopic(((Channel) channels.get(0)).name);
                    AppSession.getInstance().getBookedChannels().addChannel((Channel) channels.get(0));
                    AppSession.getInstance().channelsChanged = true;
                }
                List items = NewsListView.getDataSource(this.listView).getNewsList();
                if (items != null && channels != null) {
                    // Drop the newly created channel from the recommended channel cards
                    for (int i = 0; i < items.size(); i++) {
                        NewsItem newsItem = (NewsItem) items.get(i);
                        if (newsItem.cardType == 1) {
                            NewsChannelData newsChannelData = (NewsChannelData) newsItem.cardData;
                            if (newsChannelData != null) {
                                // A channel card with no channels is removed from the list and the
                                // scan stops. Otherwise, only the first recommended entry whose
                                // name equals the new channel's name is removed from that card.
                                if (newsChannelData.getChannels().size() < 1) {
                                    items.remove(i);
                                    break;
                                }
                                LinkedList recommended = newsChannelData.getChannels();
                                for (int j = 0; j < recommended.size(); j++) {
                                    if (((ChannelInfo) recommended.get(j)).name.equals(((Channel) channels.get(0)).name)) {
                                        newsChannelData.getChannels().remove(j);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // These two calls run for every channel-creation result, successful or not.
            NewsListView.getListAdapter(this.listView).notifyDataSetChanged();
            NewsListView.getDataSource(this.listView).saveToCache();
        }
    }

    @Override
    public void onCancel() {
    }
}
