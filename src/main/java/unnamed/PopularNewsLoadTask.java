/*
 * Loads the popular list off the main thread, from the session copy or else from the disk cache.
 * Back on the main thread it fetches the first page if the list is still empty, or shows the
 * cached list and refreshes when the config flag is set. Both fetch paths check fetching first, so
 * no second request starts while one is running.
 */
package unnamed;

import android.os.AsyncTask;

class PopularNewsLoadTask extends AsyncTask
{

    final PopularNewsList owner;

    PopularNewsLoadTask(PopularNewsList list)
    {
        owner = list;
    }

    protected Void loadCachedNews(Void params[])
    {
        owner.newsList = AppSession.getInstance().popularNewsList;
        if(owner.newsList == null || owner.newsList.size() < 1)
        {
            AppSession.getInstance().loadPopularNewsFromCache();
            owner.newsList = AppSession.getInstance().popularNewsList;
        }
        return null;
    }

    protected void onLoaded(Void result)
    {
        if(owner.newsList == null || owner.newsList.size() < 1)
        {
            if(!owner.fetching)
            {
                // An empty cache leads to a first-page fetch at the list's current pageSize.
                owner.requestNews(0, owner.pageSize, true);
                owner.fetching = true;
            }
        } else
        {
            owner.postRefreshFromCache();
            if(ConfigStore.get(ConfigKey.POPULAR_NEWS, false))
            {
                LogUtils.info(PopularNewsList.TAG, "** auto update popular news triggered");
                if(!owner.fetching)
                {
                    owner.requestNews(0, ListType.defaultPageSize, true);
                    owner.fetching = true;
                    return;
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return loadCachedNews((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onLoaded((Void)result);
    }
}
