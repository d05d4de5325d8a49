/*
 * Deletes a comment from JokeActivity's list when its delete button is tapped. With no network,
 * the listener shows a toast and changes nothing. Otherwise it sends a server delete only for the
 * user's own comments. It then removes the comment from both local lists, lowers the comment
 * count, refreshes the adapter and logs an analytics event. When no comments remain, the list is
 * swapped for the empty view.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.JokeActivity;

class DeleteClickListener implements View.OnClickListener
{
	final CommentListAdapter adapter;
	DeleteClickListener(CommentListAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
  public void onClick(View view)
  {
    // The comment comes from the holder that CommentListAdapter stored in the button's tag.
    CommentData commentItem = ((CommentViewHolder)view.getTag()).item;
    if (!HipuApplication.getInstance().isNetworkAvailable())
    {
      Toast.makeText(this.adapter.activity, R.string.delete_comment_no_network, Toast.LENGTH_LONG).show();
      return;
    }
    DeleteCommentRequest deleteRequest;
    // Only the user's own comments produce a server request. The local removal below runs either
    // way.
    if (commentItem.isMine)
    {
      deleteRequest = new DeleteCommentRequest( this.adapter.activity.requestListener);
      deleteRequest.setCommentInfo(this.adapter.activity.docId, commentItem.id);
      // The request is registered with the activity before it is dispatched. Its result goes to
      // the activity's requestListener.
      JokeActivity.trackRequest(this.adapter.activity, deleteRequest);
      deleteRequest.dispatch();
    }
    if (this.adapter.activity.hotComments != null)
      this.adapter.activity.hotComments.remove(commentItem);
    if (this.adapter.activity.newComments != null)
      this.adapter.activity.newComments.remove(commentItem);
    // The count drops by one per click, whether or not a server request was sent.
    this.adapter.activity.commentCount--;
    JokeActivity.getCommentAdapter(this.adapter.activity).notifyDataSetChanged();
    // getCount only ever hides the empty view. Showing it again when both lists are empty has to
    // happen here.
    if (((this.adapter.activity.hotComments == null) || (this.adapter.activity.hotComments.size() < 1)) && ((this.adapter.activity.newComments == null) || (this.adapter.activity.newComments.size() < 1)))
    {
      this.adapter.activity.commentListView.setVisibility(View.GONE);
      this.adapter.activity.emptyView.setVisibility(View.VISIBLE);
    }

    ContentValues values = new ContentValues();
    values.put("docid", this.adapter.activity.docId);
    values.put("commentid", commentItem.id);
    Analytics.onEvent(this.adapter.activity, "deleteComment", "commentListView", values);
  }
}
