/*
 * Deletes a comment row. Without a network it only shows a toast. Otherwise it removes the comment
 * from the activity's hot and new lists, lowers commentCount and refreshes the list, shows the
 * empty view once both lists are empty, and logs an analytics event.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.NewsCommentsListActivity;

/**
 * Deletes a comment from the list. The view's tag must be the row's NewsCommentViewHolder.
 */
class NewsCommentDeleteClickListener implements View.OnClickListener {
	final NewsCommentListAdapter adapter;

	NewsCommentDeleteClickListener(NewsCommentListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		NewsCommentViewHolder holder = (NewsCommentViewHolder) view.getTag();
		CommentData comment = holder.item;
        if (!HipuApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(adapter.activity, R.string.delete_comment_no_network, Toast.LENGTH_LONG)
                    .show();
	    } else {
		    // Only the user's own comments are deleted on the server; others are still dropped
		    // from the local lists below.
		    if (comment.isMine) {
		        DeleteCommentRequest request = new DeleteCommentRequest(adapter.activity.requestListener);
		        request.setCommentInfo(adapter.activity.docId, comment.id);
		        NewsCommentsListActivity.trackRequest(adapter.activity, request);
		        request.dispatch();
		    }
		    
		    if (adapter.activity.hotComments != null) {
			    adapter.activity.hotComments.remove(comment);
		    }
		    if (adapter.activity.newComments != null) {
			    adapter.activity.newComments.remove(comment);
		    }
	        // Drops by one even when the comment was found in neither list.
	        adapter.activity.commentCount--;
	        NewsCommentsListActivity.getAdapter(adapter.activity).notifyDataSetChanged();
	        // A null list counts as empty; for example, a null hot list and an empty new list show
	        // the empty view.
	        if ((adapter.activity.hotComments == null || adapter.activity.hotComments.size() < 1)
	                && (adapter.activity.newComments == null || adapter.activity.newComments.size() < 1)) {
	        	adapter.activity.emptyView.setVisibility(View.VISIBLE);
	        }
	        
	        ContentValues cv = new ContentValues();
	        cv.put("docid", adapter.activity.docId);
	        cv.put("commentid", comment.id);
	        Analytics.onEvent(adapter.activity, "deleteComment", "commentListView", cv);
	    }
	}
}
