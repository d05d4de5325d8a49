package unnamed;

import android.os.AsyncTask;

/**
 * Loads the saved push list, shows it if any, then always fetches the first page.
 */
class PushNewsLoadTask extends AsyncTask
{

    final PushNewsList owner;

    PushNewsLoadTask(PushNewsList pushnewslist)
    {
        owner = pushnewslist;
    }

    protected Void loadCachedNews(Void avoid[])
    {
        owner.newsList = AppSession.getInstance().loadPushNewsList();
        return null;
    }

    protected void onLoaded(Void result)
    {
        if(owner.newsList == null || owner.newsList.size() < 1)
            owner.requestNews(0, owner.pageSize, true);
        else
        {
            owner.postRefreshFromCache();
            // The fetch bypasses fetchNewsList, so the fetching flag is not set.
            owner.requestNews(0, owner.pageSize, true);
        }
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadCachedNews((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onLoaded((Void)obj);
    }
}
