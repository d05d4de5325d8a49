/*
 * Loads news for one subscribed channel and keeps its Channel in the booked set in step with the
 * loader's list. Initialisation looks the channel up by id or creates a placeholder, then reuses
 * the supplied list or starts a background load. Fetch responses refresh the channel's update time
 * and touch it.
 */
package unnamed;

import java.util.LinkedList;

/**
 * used to load news of subscribed channel.
 */
public class SubscribedChannelLoader extends ListType {
    String channelId = null;

    Channel channel = null;

    public SubscribedChannelLoader(String channelId) {
        this.channelId = channelId;
    }

    @Override
    protected void requestNews(int start, int size, boolean dropCache) {
        DataRequest request = new DataRequest(fetchCallback);
        request.setCallback(loadCallback);
        request.setParams(channelId, start, start + size, true, true, dropCache);
        request.dispatch();
    }

    @Override
    protected void onFetchResponse(Request request) {
        super.onFetchResponse(request);
        // After a loaded response the channel is touched; only a response for the first page,
        // start 0, also stamps its last update time.
        if (loaded && channel != null) {
            if (startPos == 0)
                channel.lastUpdateTime = System.currentTimeMillis();
            channel.touch();
        }
    }

    @Override
    public void initList(NewsListListener listener, LinkedList list) {
        addListener(listener);
        newsList = list;
        channel = AppSession.getInstance().getBookedChannels().findChannel(channelId);

        // An unknown id gets a new Channel carrying the id and, if given, the supplied list.
        if (channel == null) {
            channel = new Channel();
            channel.id = channelId;

            if (newsList != null)
                channel.newsList = newsList;
        }

        // fetch news only if no list provided
        if (list == null)
            loadIfEmpty();
        else {
            // With a list supplied, the channel's own list wins over it, so a booked channel keeps
            // its stored news; a null list is replaced by a new empty one shared by channel and
            // loader.
            newsList = channel.newsList;
            if(newsList!=null)
                endPos = newsList.size();
            else{
                channel.newsList = new LinkedList<>();
                newsList =channel.newsList;
                endPos = 0;
            }
        }

        // The channel is written back to the booked set on every initialisation, including a new
        // placeholder.
        AppSession.getInstance().getBookedChannels().updateChannel(channel);
    }

    @Override
    public void saveToCache() {
        BookedChannelSet bookedChannels = AppSession.getInstance().getBookedChannels();
        if (channel != null && bookedChannels != null) {
            bookedChannels.updateChannel(channel);
        }
    }

    private DataCallback loadCallback = new ChannelLoadCallback(this);

    /**
     * Starts the background channel load only while the list is null or empty, so calls with news
     * present do nothing.
     */
    public void loadIfEmpty() {
        if (newsList == null || newsList.size() < 1)
            new ChannelLoadTask(this).execute();
    }

}
