/*
 * Likes a comment in JokeActivity's list. The like is recorded once per comment id, and the icon
 * and count are updated on the spot. The listener then sends a like request, logs analytics and
 * records the liked id with the activity. After that it may show the share tip or share the liked
 * comment, depending on stored preferences and TipManager.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.JokeActivity;

class LikeClickListener implements View.OnClickListener
{
	final CommentListAdapter adapter;
	LikeClickListener(CommentListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view)
	{
	    CommentViewHolder commentViewHolder = (CommentViewHolder) view.getTag();
	    CommentData commentItem = commentViewHolder.item;
	    // Likes are tracked by id in the activity's set, so later taps on an already-liked comment
	    // do nothing.
	    if (!this.adapter.activity.likedCommentIds.contains(commentItem.id))
	    {
	    	this.adapter.activity.likedCommentIds.add(commentItem.id);
	      // The count and icon change before any server reply arrives. For example, a count of 0
	      // becomes 1, and the count view is made visible.
	      commentItem.likeCount++;
	      if (this.adapter.activity.nightMode)
	        ((ImageView)view).setImageResource(R.drawable.comment_top_icon_h_nt);
	      else
	        ((ImageView)view).setImageResource(R.drawable.comment_top_icon_h);
	      commentViewHolder.likeCountView.setVisibility(View.VISIBLE);
	      commentViewHolder.likeCountView.setText(String.valueOf(commentItem.likeCount));
	      // No callback is passed, so nothing here reacts to the request's result.
	      LikeRequest likeRequest = new LikeRequest(null);
	      likeRequest.setCommentId(commentItem.id);
	      likeRequest.dispatch();
	      ContentValues values = new ContentValues();
	      values.put("docid", this.adapter.activity.docId);
	      values.put("commentid", commentItem.id);
	      Analytics.onEvent(this.adapter.activity, "likeComment", "commentListView", values);

	      JokeActivity.recordLikedComment(this.adapter.activity, commentItem.id);
	        
	      // The tip is shown when the share preference was never stored or no Weibo token or bound
	      // account exists, and only if TipManager allows it. markOperation records the showing.
	      if ((!Preferences.contains("thumb_up_comment_share") || (!WeiboHelper.hasAccessToken() && !AccountSettings.isBound())) && TipManager.getInstance().shouldShowTip("thumb_up_comments_share"))
	      {
	        JokeActivity.showLikeShareTip(this.adapter.activity);
	        TipManager.getInstance().markOperation("thumb_up_comments_share");
	      }
	      // When the user has opted in, each new like also shares the comment.
	      if (Preferences.getBoolean("thumb_up_comment_share", false))
	        JokeActivity.shareLikedComment(this.adapter.activity);
	    }
	}
}
