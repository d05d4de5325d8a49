/*
 * Handles finished requests from the comments list screen. For every request it runs the
 * activity's finish step and hides the loading view. It then routes a CommentsResult to the
 * comments handler and a DeleteCommentRequest to the delete handler. Start and cancel events are
 * ignored.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.content.NewsCommentsListActivity;

public class CommentsTaskCallback implements RequestCallback
{
    final NewsCommentsListActivity activity;
    public CommentsTaskCallback(NewsCommentsListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCancel()
    {
    }

    @Override
    public void onResult(Request request)
    {
      // These two steps run before the type checks, so they also happen for requests of any other
      // type.
      NewsCommentsListActivity.onRequestFinished(activity, request);
      activity.loadingView.setVisibility(View.GONE);
      if ((request instanceof CommentsResult))
    	  NewsCommentsListActivity.handleCommentsResult(activity, (CommentsResult)request);
      else if ((request instanceof DeleteCommentRequest))
    	  NewsCommentsListActivity.handleDeleteResult(activity, (DeleteCommentRequest) request);
    }

    @Override
    public void onStart(Request request)
    {
    }
}
