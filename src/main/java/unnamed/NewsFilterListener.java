/*
 * Filters a successful data reply in place before it is applied to the list. It drops items with
 * no doc id, plain items whose doc id hash is in the session's hidden list, and install ads whose
 * package is already on the device. On later pages it also drops items already in the list, while
 * failed or empty replies are left alone.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.wellatro.zuqiu.HipuApplication;

import java.util.ArrayList;
import java.util.LinkedList;

class NewsFilterListener
    implements DataCallback
{

    final ListType owner;

    NewsFilterListener(ListType listtype)
    {
        owner = listtype;
    }

    @Override
    public void onData(DataRequest request)
    {
        if(!request.getApiResult().isSuccess())
            return;
        LinkedList newslist = request.getNewsList();
        if(newslist == null || newslist.size() < 1)
        {
            LogUtils.d(ListType.logTag, (new StringBuilder()).append("empty result. mStart =").append(owner.startPos).toString());
            return;
        }
        ArrayList skippedIds = AppSession.getInstance().hiddenNewsHashes;
        Context context = HipuApplication.getInstance().getApplicationContext();
        for(int i = 0; i < newslist.size(); i++)
        {
            NewsItem item = (NewsItem)newslist.get(i);
            // Each removal steps i back so that the next item, now at index i, is still checked.
            if(item == null || item.docId == null)
            {
                newslist.remove(i);
                i--;
                continue;
            }
            // Hidden entries are kept as hash codes, so the doc id's hashCode is autoboxed and
            // looked up.
            if(item.displayType == 0 && skippedIds.contains(item.docId.hashCode()))
            {
                newslist.remove(i);
                i--;
                continue;
            }
            if(item.displayType == 7 && (item.card instanceof AdInfo))
            {
                AdInfo ad = (AdInfo)item.card;
                boolean ignore = false;
                // Only ads with action type 5 and a package name are checked; other ads are kept.
                if(ad.actionType == 5 && !TextUtils.isEmpty(ad.packageName))
                    ignore = AdDownloadManager.isPackageInstalled(ad.packageName, context);
                if(ignore)
                {
                    LogUtils.d(ListType.logTag, (new StringBuilder()).append("Skipped ad:").append(ad.packageName).toString());
                    newslist.remove(i);
                    i--;
                }
            }
        }

        // First pages replace the list, so duplicates are removed only for later pages.
        if(owner.startPos != 0)
            ListType.removeExisting(owner.newsList, newslist);
        LogUtils.d(ListType.logTag, (new StringBuilder()).append("has result. mStart =").append(owner.startPos).append(" mEndPos = ").append(owner.endPos).toString());
    }
}
