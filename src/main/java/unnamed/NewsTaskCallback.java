/*
 * Routes finished requests for NewsActivity. Every request first goes to the activity's
 * remove-listener step. A NewsFetchRequest then goes to the news handler. Favorite and dislike
 * requests go to their result handlers, and any exception those handlers throw is caught and
 * dropped.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class NewsTaskCallback implements RequestCallback
{
    final NewsActivity activity;
    public NewsTaskCallback(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public void onCancel()
	{
	}

	@Override
	public void onResult(Request request)
	{
		NewsActivity.callRemoveListener(activity, request);
		if ((request instanceof NewsFetchRequest))
			NewsActivity.callHandleNewsResponse(activity, (NewsFetchRequest)request);
		else
		{
			if ((request instanceof FavoriteRequest))
			{
				// An exception here is swallowed, so a failing result handler does not propagate
				// out of the request callback.
				try
				{
					NewsActivity.callHandleLikeResult(activity, request);
				}
				catch (Exception e)
				{
					// failures are ignored
				}
			}
			// This check is separate from the favorite check above. A request matching both types
			// would go to both handlers.
			if ((request instanceof DislikeRequest))
			{
				try
				{
					NewsActivity.callHandleDislikeResult(activity, request);
				}
				catch (Exception e)
				{
					// failures are ignored
				}
			}
		}
	}

	@Override
	public void onStart(Request request)
	{
	}
}
