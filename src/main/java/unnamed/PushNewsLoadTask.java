/*
 * Reads the stored push list in the background, then on the main thread shows it if it has items
 * and in either case requests the first page.
 */
package unnamed;

import android.os.AsyncTask;

class PushNewsLoadTask extends AsyncTask
{

    final PushNewsList owner;

    PushNewsLoadTask(PushNewsList owner)
    {
        this.owner = owner;
    }

    protected Void loadCachedNews(Void params[])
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
            // Cached items are shown before the network reply arrives.
            owner.postRefreshFromCache();
            owner.requestNews(0, owner.pageSize, true);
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
