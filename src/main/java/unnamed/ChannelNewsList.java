/*
 * Loads one channel's news by its channel id, using the base list's paging state and listeners.
 * requestNews sends one channel request built from the id alone. On a zero result code, the reply
 * replaces the list on a first page and is appended otherwise. Listeners are then told through a
 * main-thread refresh.
 */
package unnamed;

import java.util.LinkedList;

public class ChannelNewsList extends ListType
{

    static final String TAG = ChannelNewsList.class.getSimpleName();

    String channelId;

    public ChannelNewsList(String channelId)
    {
        this.channelId = channelId;
    }

    /**
     * The start, count and async arguments are unused, so every call sends the same request, keyed
     * only by the channel id.
     */
    protected void requestNews(int start, int count, boolean async)
    {
        ChannelNewsRequest request = new ChannelNewsRequest(fetchCallback);
        request.setChannelId(channelId);
        request.dispatch();
        LogUtils.d(TAG, "**Fetch push news list api called");
    }

    protected void onFetchResponse(Request request)
    {
        ChannelNewsRequest newsRequest = (ChannelNewsRequest)request;
        int errorCode = newsRequest.getApiResult().getCode();
        if(errorCode == 0)
        {
            LinkedList list = newsRequest.getNewsList();
            if(newsList == null)
                newsList = new LinkedList();
            // On a first-page fetch the old items are dropped so the reply replaces them instead
            // of being appended.
            if(startPos == 0)
                newsList.clear();
            newsList.addAll(list);
            endPos = newsList.size();
            // An empty reply sets noMoreRecords, which makes loadNextPage return false from then
            // on.
            if(list == null || list.size() < 1)
                noMoreRecords = true;
        }
        // Runs whatever the error code, so listeners are told of a success with start 0 on the
        // main thread.
        postRefreshFromCache();
        LogUtils.d(TAG, "***Fetch push news list completed.");
    }

    public void initList(NewsListListener newsListener, LinkedList list)
    {
        addListener(newsListener);
        newsList = list;
        requestNews(0, 20, false);
    }

    public void saveToCache()
    {
        AppSession.getInstance().savePushNewsList(newsList);
    }

    protected boolean isCacheEnabled()
    {
        return false;
    }
}
