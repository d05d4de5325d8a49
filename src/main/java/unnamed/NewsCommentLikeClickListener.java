/*
 * Likes a comment at most once per id held in the activity's likedCommentIds. It records the id,
 * raises likeCount, sets the liked icon for the current mode, shows the new count, sends a
 * LikeRequest, logs analytics and marks the comment liked in the activity. It may then offer the
 * share-on-like dialog, and it shares the liked comment when the thumb_up_comment_share preference
 * is true.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.NewsCommentsListActivity;

/**
 * Handles the like button on a comment row. The view's tag must be the row's NewsCommentViewHolder.
 */
class NewsCommentLikeClickListener implements View.OnClickListener {
	final NewsCommentListAdapter adapter;

	NewsCommentLikeClickListener(NewsCommentListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		NewsCommentViewHolder holder = (NewsCommentViewHolder) view.getTag();
		CommentData comment = holder.item;
		// A click on an already liked comment does nothing; for example, a count raised from 4 to
		// 5 stays 5.
		if (!adapter.activity.likedCommentIds.contains(comment.id)) {
			adapter.activity.likedCommentIds.add(comment.id);
			++comment.likeCount;
	        if (NewsCommentsListActivity.isNightModeForLikeClick(adapter.activity)) {
	            ((ImageView) view).setImageResource(R.drawable.comment_top_icon_h_nt);
	        } else {
	            ((ImageView) view).setImageResource(R.drawable.comment_top_icon_h);
	        }
			holder.likeCountView.setVisibility(View.VISIBLE);
			holder.likeCountView.setText(String.valueOf(comment.likeCount));

	        LikeRequest request = new LikeRequest(null);
	        request.setCommentId(comment.id);
	        request.dispatch();
	        
	        ContentValues cv = new ContentValues();
	        cv.put("docid", adapter.activity.docId);
	        cv.put("commentid", comment.id);
	        Analytics.onEvent(adapter.activity, "likeComment", "commentListView", cv);
	        
	     	NewsCommentsListActivity.markCommentLiked(adapter.activity, comment.id);

	     	// The dialog is considered when the preference has never been set, or when there is
	     	// neither a Weibo token nor a bound account; TipManager decides whether it shows, and
	     	// the tip is marked once shown.
	     	if (!Preferences.contains("thumb_up_comment_share")
					|| !WeiboHelper.hasAccessToken() && !AccountSettings.isBound()
             ) {
	            if (TipManager.getInstance().shouldShowTip("thumb_up_comments_share")) {
	            	NewsCommentsListActivity.showThumbUpShareDialog(adapter.activity);
	            	TipManager.getInstance().markOperation("thumb_up_comments_share");
	            }
	     	}

			// Defaults to false, so sharing happens here only after the preference is set true, as
			// the dialog's right button does.
			boolean needShare = Preferences.getBoolean("thumb_up_comment_share", false);
			if (needShare) {
				NewsCommentsListActivity.shareLikedComment(adapter.activity);
			}
		}
	}
}
