/*
 * Runs one prefetch step in the background for a ListType. It starts after the given doc, or after
 * the first item when no doc is given, and saves unprefetched plain items to the news cache in
 * batches of 20. It then requests full content for up to 20 such items, and the reply comes back
 * through the list's fetch callback. The prefetching flag stays set while that request is out and
 * is cleared when nothing is left.
 */
package unnamed;

import android.os.AsyncTask;

class PrefetchTask extends AsyncTask
{

    final ListType owner;

    PrefetchTask(ListType list)
    {
        owner = list;
    }

    protected Integer prefetchInBackground(String params[])
    {
        String currentDocId = params[0];
        if(owner.newsList == null || owner.newsList.size() < 1)
            return Integer.valueOf(-1);
        // index of the given doc; 0 when it is absent or not given
        int startPos = 0;
        if(currentDocId != null)
        {
            for(int i = 0; i < owner.newsList.size(); i++)
            {
                NewsItem item = (NewsItem)owner.newsList.get(i);
                // A null item stops the search, leaving startPos at 0.
                if(item == null)
                    break;
                String docid = item.docId;
                if(docid != null && docid.equals(currentDocId))
                {
                    startPos = i;
                    break;
                }
            }

        }
        NewsItem items[] = new NewsItem[20];
        int count = 0;
        try
        {
            for(int i = startPos + 1; i < owner.newsList.size(); i++)
            {
                NewsItem item = (NewsItem)owner.newsList.get(i);
                if(item == null || item.displayType != 0)
                    continue;
                if(item.prefetched)
                    continue;
                // Content types 10 and 20 are not saved to the cache but are still included in the
                // content request below.
                if(item.contentType == 10 || item.contentType == 20)
                    continue;
                items[count] = item;
                count++;
                if(count == 20)
                {
                    // A full batch is saved and a fresh array is started, so each save gets at
                    // most 20 items; a partial last batch has null slots after count.
                    NewsCache.saveAll(items);
                    count = 0;
                    items = new NewsItem[20];
                }
            }

        }
        catch(IndexOutOfBoundsException ioobe) { }
        if(count != 0)
            NewsCache.saveAll(items);
        String docids[] = new String[20];
        count = 0;
        try
        {
            // Unlike the save loop this one stops after 20 ids, so one request covers at most 20
            // items; unused slots stay null.
            for(int i = startPos + 1; i < owner.newsList.size() && count < 20; i++)
            {
                NewsItem item = (NewsItem)owner.newsList.get(i);
                if(item == null || item.displayType != 0)
                    continue;
                if(item.prefetched)
                    continue;
                docids[count] = item.docId;
                count++;
            }

        }
        catch(IndexOutOfBoundsException ioobe) { }
        if(count > 0)
        {
            NewsFetchRequest request = new NewsFetchRequest(owner.fetchCallback);
            request.setDocIds(docids, true, true);
            request.markAsPrefetch();
            request.dispatch();
            owner.prefetching = true;
        } else
        {
            owner.prefetching = false;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return prefetchInBackground((String[])params);
    }
}
