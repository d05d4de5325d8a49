/*
 * Routes request results back to a ListType and records the time of every result in lastFetchTime.
 * Prefetch replies go to applyPrefetchResult. For page fetches the fetching flag is cleared, and a
 * zero status code leads to onFetchResponse while any other code notifies a communication error.
 */
package unnamed;

import com.wellatro.zuqiu.R;

import java.util.Date;

class NewsFetchCallback
    implements RequestCallback
{

    final ListType owner;

    NewsFetchCallback(ListType listType)
    {
        owner = listType;
    }

    @Override
    public void onStart(Request request)
    {
    }

    @Override
    public void onResult(Request request)
    {
        Date now = new Date();
        owner.lastFetchTime = now.getTime();
        // Prefetch replies leave fetching as it is, since that flag tracks page fetches only.
        if(request instanceof NewsFetchRequest)
        {
            owner.applyPrefetchResult((NewsFetchRequest)request);
            return;
        }
        int error = request.getStatus().getCode();
        owner.fetching = false;
        if(error == 0)
        {
            LogUtils.d(ListType.logTag, "fetch news list success.");
            owner.onFetchResponse(request);
        } else
        {
            LogUtils.d(ListType.logTag, "fetch news list failed.");
            owner.notifyListeners(owner.startPos, false, R.string.communication_error);
            owner.onFetchError(request);
        }
    }

    @Override
    public void onCancel()
    {
        owner.notifyListeners(owner.startPos, false, -1);
    }
}
