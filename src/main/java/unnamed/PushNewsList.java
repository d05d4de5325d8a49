/*
 * Loads push news, paging by the doc id of the last item already held instead of by offset.
 * initList loads the stored list in the background and then always fetches the first page. Each
 * successful reply is appended or replaces the list, is saved, and updates the session's push
 * total, after which listeners are notified on the main thread.
 */
package unnamed;

import java.util.LinkedList;

public class PushNewsList extends ListType
{

    static final String TAG = PushNewsList.class.getSimpleName();

    protected void requestNews(int start, int count, boolean async)
    {
        PushNewsRequest request = new PushNewsRequest(fetchCallback);
        String lastDocId;
        // Example: start 30 with at least 30 items sends the doc id of item 29; start 0 or a
        // shorter list sends no id.
        if(start > 0 && newsList != null && newsList.size() >= start)
            lastDocId = ((NewsItem)newsList.get(start - 1)).docId;
        else
            lastDocId = null;
        request.setQuery(lastDocId, null, count);
        request.dispatch();
        LogUtils.d(TAG, "**Fetch push news list api called");
    }

    protected void onFetchResponse(Request request)
    {
        PushNewsRequest pushRequest = (PushNewsRequest)request;
        int errorCode = pushRequest.getApiResult().getCode();
        if(errorCode == 0)
        {
            LinkedList list = pushRequest.getNewsList();
            if(newsList == null)
                newsList = new LinkedList();
            if(startPos == 0)
                newsList.clear();
            newsList.addAll(list);
            endPos = newsList.size();
            if(list == null || list.size() < 1)
                noMoreRecords = true;
            AppSession.getInstance().pushNewsTotal = pushRequest.getTotalCount();
            LogUtils.verbose(TAG, (new StringBuilder()).append("total count:").append(pushRequest.getTotalCount()).toString());
            AppSession.getInstance().savePushNewsList(newsList);
        }
        // Runs whatever the error code, so listeners see a success with start 0.
        postRefreshFromCache();
        LogUtils.d(TAG, "***Fetch push news list completed.");
    }

    public void initList(NewsListListener newsListener, LinkedList list)
    {
        addListener(newsListener);
        newsList = list;
        loadLocalNews();
    }

    public void saveToCache()
    {
        AppSession.getInstance().savePushNewsList(newsList);
    }

    /**
     * Turned off so that removeNewsById leaves this list unchanged.
     */
    protected boolean isCacheEnabled()
    {
        return false;
    }

    public void loadLocalNews()
    {
        (new PushNewsLoadTask(this)).execute(new Void[0]);
    }
}
