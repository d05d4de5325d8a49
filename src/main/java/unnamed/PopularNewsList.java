/*
 * Loads the popular news list and keeps a copy in the session, so items can be shown from memory
 * or a disk cache before a network refresh. initList and loadOrFetch start from the session copy;
 * if it has no items, PopularNewsLoadTask loads the cache and fetches when that is still empty.
 * Each response updates the session copy, clears its stale flag and logs an analytics event.
 */
package unnamed;

import com.wellatro.zuqiu.HipuApplication;

import java.util.LinkedList;

public class PopularNewsList extends ListType
{

    static final String TAG = PopularNewsList.class.getSimpleName();

    private DataCallback listener;

    public PopularNewsList()
    {
        listener = new PopularNewsCallback(this);
    }

    protected void requestNews(int start, int count, boolean async)
    {
        DataRequest request = new DataRequest(fetchCallback);
        // Data goes through PopularNewsCallback, which filters the reply and saves it to the
        // session.
        request.setCallback(listener);
        request.setPopularParams(start, start + count, true, true, async);
        request.dispatch();
        LogUtils.d(TAG, "**Fetch popular news api called");
    }

    protected void onFetchResponse(Request request)
    {
        super.onFetchResponse(request);
        AppSession.getInstance().popularNewsList = newsList;
        AppSession.getInstance().popularStale = false;
        ConfigStore.markUpdated(ConfigKey.POPULAR_NEWS);
        // The event records 0 for an empty result and 1 otherwise; onFetchError records -1.
        if(totalCount < 1)
            Analytics.onEvent(HipuApplication.getInstance().getApplicationContext(), "fetchPopularNewsList", "recCount", "0");
        else
            Analytics.onEvent(HipuApplication.getInstance().getApplicationContext(), "fetchPopularNewsList", "recCount", "1");
        LogUtils.d(TAG, "***Fetch popular news list completed.");
    }

    public void initList(NewsListListener newsListener, LinkedList list)
    {
        addListener(newsListener);
        newsList = list;
        if(newsList == null)
        {
            loadOrFetch();
        } else
        {
            endPos = newsList.size();
            // With a list already supplied, the network is asked only when the popular-news config
            // flag is set.
            if(ConfigStore.get(ConfigKey.POPULAR_NEWS, false))
            {
                fetchNewsList(0, 50, true);
                return;
            }
        }
    }

    public void saveToCache()
    {
        AppSession.getInstance().popularNewsList = newsList;
    }

    protected void onFetchError(Request request)
    {
        Analytics.onEvent(HipuApplication.getInstance().getApplicationContext(), "fetchPopularNewsList", "recCount", "-1");
    }

    public void loadOrFetch()
    {
        newsList = AppSession.getInstance().popularNewsList;
        if(newsList == null || newsList.size() < 1)
        {
            (new PopularNewsLoadTask(this)).execute(new Void[0]);
        } else
        {
            // Listeners see the session list at once; a refresh follows only if the config flag is
            // set.
            notifyListeners(0, true, -1);
            if(ConfigStore.get(ConfigKey.POPULAR_NEWS, false))
            {
                LogUtils.info(TAG, "** auto update popular news triggered");
                requestNews(0, defaultPageSize, true);
                return;
            }
        }
    }
}
