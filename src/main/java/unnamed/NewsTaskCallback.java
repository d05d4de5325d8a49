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
		// The generic request handling runs for every result before any handling for a specific
		// type.
		NewsActivity.callHandleRequest(activity, request);
		if ((request instanceof ListResponse))
			NewsActivity.callHandleNewsResponse(activity, (ListResponse)request);
		else
		{
			if ((request instanceof PageLoadTask))
			{
				// Exceptions from the like and dislike handlers are dropped so the activity keeps
				// going.
				try
				{
					NewsActivity.callHandleLikeResult(activity, request);
				}
				catch (Exception e)
				{
					// failures are ignored
				}
			}
			if ((request instanceof ContentLoadTask))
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
			// This branch is empty; refresh tasks that are not skippable get no extra handling.
			if (!(request instanceof SkippableTask) && (request instanceof RefreshTask))
			{
			}
		}
	}

	@Override
	public void onStart(Request request)
	{
	}
}
