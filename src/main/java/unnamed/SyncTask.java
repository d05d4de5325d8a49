/*
 * Runnable that pages favorite articles down from the server and applies them to FavoriteManager.
 * run posts a start notice, calls fetchNextPage until a page comes back empty or the task is
 * cancelled, then posts finish or cancel through the handler. Each page is requested from the last
 * saved sync timestamp, and fetchNextPage saves the server's timestamp, so the next pass resumes
 * from there. Type 10 keeps its own timestamp key; all other types share one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.wellatro.zuqiu.HipuApplication;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.LinkedList;

public class SyncTask implements Runnable
{
    private boolean hasMore = true;
    /**
     * Volatile because cancel may be called from another thread while run is looping; the loop
     * checks the flag before fetching each page.
     */
    private volatile boolean cancelled = false;

    private int type;

    private Handler handler;
    SyncListener listener;

    public SyncTask(Handler handler, SyncListener listener, int type)
    {
        // A handler is required because every notification is posted through it. The listener may
        // be null, in which case no notifications are posted.
        if (handler == null)
        {
            throw new InvalidParameterException();
        }

        this.handler = handler;
        this.listener = listener;
        this.type = type;
    }

    public static long getLastSyncTime(int type)
    {
        SharedPreferences sharedPreferences = HipuApplication.getInstance().getSharedPreferences("sync_record_file",
                Context.MODE_PRIVATE);

        // A stored value of 0, which is also the default when nothing is stored, marks a type that
        // has never synced.
        return type == 10 ? sharedPreferences.getLong("sync_joke_last_time_stamp", 0) : sharedPreferences
                .getLong("sync_normal_last_time_stamp", 0);
    }

    public static void saveLastSyncTime(long lastTimeStamp, int type)
    {
        SharedPreferences sharedPreferences = HipuApplication.getInstance().getSharedPreferences("sync_record_file",
                Context.MODE_PRIVATE);

        if (type == 10)
        {
            // commit writes synchronously before returning.
            sharedPreferences.edit().putLong("sync_joke_last_time_stamp", lastTimeStamp).commit();
        } else
        {
            sharedPreferences.edit().putLong("sync_normal_last_time_stamp", lastTimeStamp).commit();
        }
    }

    private void fetchNextPage()
    {
        NewsListRequest syncRequest = new NewsListRequest(null);
        // Builds the request from the timestamp stored for this type and a count of 100.
        syncRequest.setParams(getLastSyncTime(type), 100, "news", false, type);

        try
        {
            syncRequest.execute();
        } catch (Exception e)
        {
            e.printStackTrace();
            // An exception ends the loop as a cancellation, so the listener gets onCancel rather
            // than onFinish.
            cancelled = true;
            return;
        }

        if (syncRequest.getApiResult().isSuccess())
        {
            // first sync: drop the local copy before filling it from the server
            if (getLastSyncTime(type) == 0L)
            {
                if (type == 10)
                {
                    FavoriteManager.clearJokes();
                } else
                {
                    FavoriteManager.clearNormal();
                }
            }

            // Saved before the articles are processed, so the next pass builds its request from
            // this timestamp. Example: the first page saves T1, the second request uses T1, and an
            // empty third page sets hasMore to false.
            saveLastSyncTime(syncRequest.getTimestamp(), type);

            LinkedList articleList = syncRequest.getArticles();

            // An empty or missing page is the only way the loop ends without cancellation.
            if ((articleList == null) || (articleList.isEmpty()))
            {
                hasMore = false;
            } else
            {
                LinkedList toInsert = new LinkedList();

                Iterator i = articleList.iterator();
                while (i.hasNext())
                {
                    Article article = (Article) i.next();

                    // Items carrying deleteInfo are removed one by one; all other items are added
                    // in a single batch afterwards.
                    if (article.deleteInfo != null)
                    {
                        FavoriteManager.remove(article.id, article.category);
                    } else
                    {
                        toInsert.add(article);
                    }
                }

                FavoriteManager.addAll(toInsert);
            }
        } else
        {
            // An API failure is treated like a cancellation.
            cancelled = true;
        }
    }

    public void cancel()
    {
        cancelled = true;
    }

    public void run()
    {
        if (listener != null)
        {
            // The start notice is posted before the first fetch. The network work itself runs on
            // whatever thread calls run; only the notifications go to the handler.
            handler.post(new NotifyStartRunnable(this));
        }

        while ((hasMore) && (!cancelled))
        {
            fetchNextPage();
        }

        if (listener != null)
        {
            // Cancellation, whether from cancel(), an exception or an API failure, takes
            // precedence over finishing.
            if (cancelled)
            {
                handler.post(new NotifyCancelRunnable(this));
            } else
            {
                handler.post(new NotifyFinishRunnable(this));
            }
        }
    }
}
