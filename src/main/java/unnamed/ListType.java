/*
 * Abstract base for paged news lists, holding the items, the paging window and the flags for
 * fetching and end of data; subclasses supply requestNews and initList. fetchNewsList, refreshNews
 * and loadNextPage set the window, call requestNews and set fetching. The shared NewsFetchCallback
 * later clears fetching and either calls onFetchResponse, which fills newsList and notifies
 * listeners, or reports failure. Items can also be edited in place by doc id, and a chain of
 * background prefetches walks down the list while not paused. Listeners get a start index, a
 * success flag and a message id, where -1 means no message.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.wellatro.zuqiu.HipuApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ListType
{

    protected static final String logTag = ListType.class.getSimpleName();

    /**
     * Page size used by loadNextPage and by the popular list's auto refresh; because it is static
     * and public, a change affects every list.
     */
    public static int defaultPageSize = 30;

    protected int pageSize = defaultPageSize;

    protected boolean noMoreRecords = false;

    /**
     * First index of the page being fetched; 0 means a full reload that replaces the list.
     */
    protected volatile int startPos = 0;

    /**
     * Size of newsList after the last response; loadNextPage recomputes it and uses it as the next
     * start.
     */
    protected int endPos = 0;

    /**
     * On a first page this is the server's total; on later pages it is the number of items just
     * received.
     */
    protected int totalCount = 0;

    protected LinkedList newsList = null;

    /**
     * Filters a reply's items in place; PopularNewsCallback routes popular-list data through it.
     */
    protected DataCallback fetchListener = new NewsFilterListener(this);

    /**
     * Set after requestNews and cleared when NewsFetchCallback gets a non-prefetch result; while
     * set, fetchNewsList, refreshNews and loadNextPage refuse to start.
     */
    protected boolean fetching = false;

    protected long lastFetchTime = 0;

    /**
     * Shared by page fetches and prefetch requests; NewsFetchCallback tells them apart by request
     * type.
     */
    protected RequestCallback fetchCallback = new NewsFetchCallback(this);

    /**
     * True once a successful response has been applied; each new fetch resets it to false.
     */
    protected boolean loaded = false;

    protected LinkedList listeners = new LinkedList();

    /**
     * While set, applyPrefetchResult does not start the next prefetch step.
     */
    private volatile boolean paused = false;

    /**
     * Set while a prefetch step is pending, so prefetchFrom will not start another one.
     */
    volatile boolean prefetching = false;

    abstract protected void requestNews(int start, int count, boolean firstLoad);

    /**
     * Listeners are called in the order they were added; null entries are skipped.
     */
    protected void notifyListeners(int start, boolean isSuccess, int errorString)
    {
        if(listeners!=null) {
            for(Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                NewsListListener listener = (NewsListListener)iterator.next();
                if(listener != null)
                    listener.onListChanged(start, isSuccess, errorString);
            }
        }
    }

    public void removeNewsById(String docid)
    {
        // Lists that turn caching off, such as the push and channel lists, are left untouched.
        if(!isCacheEnabled() || newsList == null)
            return;
        boolean hasDeleted = false;
        for(int i = 0; i < newsList.size(); i++)
        {
            NewsItem item = (NewsItem)newsList.get(i);
            // A plain item with display type 0 is removed by index, and the scan ends at the first
            // match.
            if(item.displayType == 0 && TextUtils.equals(item.docId, docid))
            {
                newsList.remove(i);
                hasDeleted = true;
                break;
            }
            // For a group with display type 2, the first child with the doc id is removed from the
            // group's items; the outer scan then continues, so later top-level items are still
            // checked.
            if(item.displayType == 2)
            {
                List attachedNewsList = ((NewsGroup)item.card).getItems();
                if(attachedNewsList != null)
                {
                    Iterator iterator = attachedNewsList.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        NewsItem child = (NewsItem)iterator.next();
                        if(TextUtils.equals(child.docId, docid))
                        {
                            // The inner loop is left right after remove, so the iterator is not
                            // advanced again after the list was changed.
                            attachedNewsList.remove(child);
                            hasDeleted = true;
                            break;
                        }
                    } while(true);
                }
            }
            // removing an ad alone does not trigger a cache save
            if(item.displayType == 7 && TextUtils.equals(item.docId, docid))
            {
                newsList.remove(i);
                break;
            }
        }

        if(hasDeleted)
            saveToCache();
    }

    protected boolean isCacheEnabled()
    {
        return true;
    }

    /**
     * With absoluteValue the count is set to value and the flag is left alone; otherwise the flag
     * flips and the count moves one step the same way. Example: flagged false with count 4 becomes
     * flagged true with count 5.
     */
    public void toggleNewsFlag(String docId, int value, boolean absoluteValue)
    {
        if(newsList==null) return;
        for(int i = 0; i < newsList.size(); i++)
        {
            NewsItem item = (NewsItem)newsList.get(i);
            // A null item ends the whole scan, so items after it are not checked.
            if(item == null)
                return;
            if(item.displayType == 0 && TextUtils.equals(item.docId, docId))
            {
                if(absoluteValue)
                {
                    item.flagCount = value;
                    return;
                }
                item.flagged = !item.flagged;
                if(item.flagged)
                {
                    item.flagCount++;
                    return;
                } else
                {
                    item.flagCount--;
                    return;
                }
            }
            if(item.displayType == 2)
            {
                List attachedNewsList = ((NewsGroup)item.card).getItems();
                // Only the first matching child in a group is changed, and the outer scan goes on
                // to later items.
                if(attachedNewsList == null)
                    continue;
                Iterator iterator = attachedNewsList.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    NewsItem child = (NewsItem)iterator.next();
                    if(TextUtils.equals(child.docId, docId))
                    {
                        if(absoluteValue)
                        {
                            child.flagCount = value;
                        } else
                        {
                            child.flagged = !child.flagged;
                            if(child.flagged)
                                child.flagCount++;
                            else
                                child.flagCount--;
                        }
                        break;
                    }
                } while(true);
            }
        }
    }

    /**
     * Handles a prefetch reply: each returned item's content, details and prefetched flag are
     * copied onto the list item with the same doc id, found by a linear scan. The next step then
     * starts from the reply's last doc unless the list is paused.
     */
    void applyPrefetchResult(NewsFetchRequest request)
    {
        // Cleared first so that the chained prefetchFrom call below is not blocked by its own
        // guard; on failure or a missing list the chain simply ends.
        prefetching = false;
        if(request.getStatus().isSuccess() && request.getApiResult().isSuccess())
        {
            LinkedList list = request.getNewsList();
            if(list == null || newsList == null)
                return;
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                NewsItem prefetchedItem = (NewsItem)iterator.next();
                int i = 0;
                while(i < newsList.size()) 
                {
                    NewsItem item = (NewsItem)newsList.get(i);
                    if(prefetchedItem.docId.equals(item.docId))
                    {
                        item.cachedContent = prefetchedItem.content;
                        item.prefetched = true;
                        item.details = prefetchedItem.details;
                        break;
                    }
                    i++;
                }
            }

            // Chains from the last doc in this reply, so each step covers the items after the
            // previous batch.
            if(list != null && list.size() > 0 && !paused)
            {
                prefetchFrom(((NewsItem)list.getLast()).docId);
                return;
            }
        }
    }

    /**
     * A failed API result notifies failure at startPos; otherwise a first page replaces the list
     * and a later page is appended.
     */
    protected void onFetchResponse(Request request)
    {
        DataRequest newsRequest = (DataRequest) request;
        if(!newsRequest.getApiResult().isSuccess())
        {
            LogUtils.d(logTag, (new StringBuilder()).append("api failed. mStart =").append(startPos).toString());
            notifyListeners(startPos, false, -1);
            return;
        }
        loaded = true;
        if(startPos == 0)
        {
            totalCount = newsRequest.getTotalCount();
            if(newsList == null)
                newsList = new LinkedList();
            else
                newsList.clear();
            newsList.addAll(newsRequest.getNewsList());
        } else
        {
            // For later pages totalCount becomes the number of items received, which the empty
            // check below relies on.
            totalCount = newsRequest.getNewsList().size();
            newsList.addAll(newsRequest.getNewsList());
        }
        endPos = newsList.size();
        // An empty later page ends paging and is reported as a failure with no message, while an
        // empty first page still reports success. Example: startPos 30 with 0 items gives
        // noMoreRecords true and onListChanged(30, false, -1).
        if(totalCount < 1 && startPos != 0)
        {
            noMoreRecords = true;
            LogUtils.d(logTag, (new StringBuilder()).append("empty result. mStart =").append(startPos).toString());
            notifyListeners(startPos, false, -1);
            return;
        } else
        {
            noMoreRecords = false;
            notifyListeners(startPos, true, -1);
            return;
        }
    }

    /**
     * Drops from newList every item whose docId is already in oldList, in place, and returns
     * how many remain.
     */
    static int removeExisting(List oldList, List newList)
    {
        // Returns 0 for a null or empty new list, and the new list's full size when there is no
        // old list to compare with.
        if(newList == null || newList.isEmpty())
            return 0;
        if(oldList == null || oldList.isEmpty())
            return newList.size();
        // Old doc ids go into a set so that each new item is checked in constant time.
        HashSet set = new HashSet(oldList.size());
        for(Iterator iterator = oldList.iterator(); iterator.hasNext(); set.add(((NewsItem)iterator.next()).docId));

        for(int i = 0; i < newList.size(); i++)
            if(set.contains(((NewsItem)newList.get(i)).docId))
            {
                newList.remove(i);
                // Stepping i back keeps the item that slid into slot i from being skipped.
                i--;
            }

        return newList.size();
    }

    protected void onFetchError(Request request)
    {
    }

    public void addListener(NewsListListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(NewsListListener listener)
    {
        listeners.remove(listener);
    }

    public abstract void initList(NewsListListener listener, LinkedList list);

    /**
     * Refuses while a fetch is running, and refuses later pages once the end was reached; start 0
     * resets the total and the end flag. Returns whether a request was sent.
     */
    public boolean fetchNewsList(int start, int count, boolean firstLoad)
    {
        LogUtils.d(logTag, (new StringBuilder()).append("fetch News List called, start =").append(start).toString());
        if(fetching)
        {
            return false;
        } else
        {
            if(start != 0 && noMoreRecords)
            {
                LogUtils.d(logTag, "** start!=0 && mbNoMoreRecord = true, skip fetch News list");
                return false;
            }
            if(start == 0)
            {
                totalCount = 0;
                noMoreRecords = false;
            }
            startPos = start;
            pageSize = count;
            LogUtils.d(logTag, "fetch News List called, going to fetch from server.");
            loaded = false;
            requestNews(start, count, firstLoad);
            fetching = true;
            return true;
        }
    }

    /**
     * Behaves like fetchNewsList(0, count, false) and differs only in what it logs.
     */
    public boolean refreshNews(int count)
    {
        LogUtils.d(logTag, (new StringBuilder()).append("manually refresh List called, count =").append(count).toString());
        if(!fetching)
        {
            totalCount = 0;
            noMoreRecords = false;
            startPos = 0;
            pageSize = count;
            LogUtils.d(logTag, "manually refresh News List called, going to fetch from server.");
            loaded = false;
            requestNews(0, count, false);
            fetching = true;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The next page starts at the current list size. Example: with 30 items loaded and
     * defaultPageSize 30 this calls fetchNewsList(30, 30, false).
     */
    public boolean loadNextPage()
    {
        if(noMoreRecords || fetching)
        {
            return false;
        } else
        {
            if(newsList != null)
                endPos = newsList.size();
            else
                endPos = 0;
            LogUtils.d(logTag, (new StringBuilder()).append("fetch next page news list called. start=").append(endPos).toString());
            return fetchNewsList(endPos, defaultPageSize, false);
        }
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Creates and keeps an empty list on first call, so callers never get null.
     */
    public LinkedList getNewsList()
    {
        if(newsList == null)
            newsList = new LinkedList();
        return newsList;
    }

    /**
     * Only top-level items are marked; children inside groups are not checked.
     */
    public void markRead(String docId)
    {
        for(Iterator iterator = getNewsList().iterator(); iterator.hasNext();)
        {
            NewsItem item = (NewsItem)iterator.next();
            if(TextUtils.equals(item.docId, docId))
                item.read = true;
        }
    }

    public boolean isEmpty()
    {
        return newsList == null || newsList.size() < 1;
    }

    public boolean isLoading()
    {
        return fetching;
    }

    public boolean hasNoMore()
    {
        return noMoreRecords;
    }

    public void onPrepare()
    {
    }

    public void saveToCache()
    {
        LogUtils.verbose(logTag, "**** save newslist to cache called");
    }

    /**
     * Listeners are notified later on the main thread, with start 0 and success.
     */
    protected void postRefreshFromCache()
    {
        HipuApplication.getInstance().postToMainThread(new RefreshTask(this));
    }

    public void pause()
    {
        paused = true;
    }

    public void resume()
    {
        paused = false;
    }

    /**
     * Starts a chain from the top of the list; the null id also skips the Wi-Fi check.
     */
    public void prefetchIfIdle()
    {
        if(!prefetching)
            prefetchFrom(null);
    }

    /**
     * The prefetching flag is set before the network check, and cleared again when that check
     * stops the chain.
     */
    private void prefetchFrom(String newsId)
    {
        if(prefetching) {
            return;
        }
        prefetching = true;
        // continuing a prefetch chain only happens on Wi-Fi
        if(newsId != null)
        {
            int type = HipuApplication.getInstance().getNetworkType();
            if(type != ConnectivityManager.TYPE_WIFI)
            {
                prefetching = false;
                return;
            }
        }
        // The task runs in the background and itself clears prefetching when no items are left to
        // fetch.
        new PrefetchTask(this).execute(new String[] {
            newsId
        });
    }

}
