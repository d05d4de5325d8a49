/*
 * Handles clicks in the related area under the article, choosing by view id. like raises a
 * comment's count once and sends a LikeRequest, channelName opens a channel, newsTitle starts a
 * new NewsActivity for the tagged document, and moreComment opens the comments. Clicks are dropped
 * while the layout disables them or within 260 ms of its lastEventTime.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.content.NewsContentLayout;

import java.util.UUID;

class NewsItemClickListener implements View.OnClickListener {
	NewsItemClickListener(NewsContentAdapter adapter) {
		this.adapter = adapter;
	}

	final NewsContentAdapter adapter;

	@Override
	public void onClick(View view) {
		if (NewsContentLayout.isClickDisabled(adapter.layout)) {
			return;
		}
		// ignore clicks that follow the last event too closely
		if (System.currentTimeMillis() - adapter.layout.lastEventTime < 260) {
			return;
		}
		if (view.getId() == R.id.like) {
			CommentData commentData = (CommentData) view.getTag();
			// A comment already in the liked comments (as the comment list keeps them) ignores
			// further clicks, so each comment is counted at most once.
			String liked = Preferences.getString("liked_comments");
			// Commas are wrapped around both sides so that only whole ids match. For example, with
			// liked "12,345" and id "34", ",12,345," has no ",34,", so comment 34 is still
			// counted.
			if (commentData != null
					&& !TextUtils.isEmpty(commentData.id)
					&& !("," + liked + ",").contains("," + commentData.id + ",")) {
				// An empty list stores just the id; otherwise the id is appended after a comma.
				Preferences.putString("liked_comments", TextUtils.isEmpty(liked) ? commentData.id : liked + "," + commentData.id);
				++commentData.likeCount;

				ImageView imgView = (ImageView) view;
				// Always the day-mode liked icon, whatever the layout's mode.
				imgView.setImageResource(R.drawable.comment_top_icon_h);

				LikeRequest likeRequest = new LikeRequest(null);
				likeRequest.setCommentId(commentData.id);
				likeRequest.dispatch();
			}
		} else if (view.getId() == R.id.channelName) {
			RelatedItem relatedItem = (RelatedItem) view.getTag();
			if (relatedItem != null
					&& !TextUtils.isEmpty(relatedItem.channelId)) {
				adapter.layout.openChannel(relatedItem.channelId, relatedItem.channelName);
			}
		} else if (view.getId() == R.id.newsTitle) {
			Object tag = view.getTag();
			if (tag != null) {
				String docId = null;
				// The title tag is a RelatedItem on channel rows and a NewsItem on news rows; any
				// other type fails the cast.
				if (tag instanceof RelatedItem) {
					RelatedItem news = (RelatedItem) tag;
					docId = news.docId;
				} else {
					NewsItem news = (NewsItem) tag;
					docId = news.docId;
				}
				Intent intent = new Intent(adapter.layout.newsActivity, NewsActivity.class);
				intent.putExtra("source_type", 6);
				intent.putExtra("docid", docId);
				// Clears the session's current document and marks the new page with a fresh uuid,
				// which is passed to the activity as an extra.
				AppSession.getInstance().currentDocument = null;
				String uuid = UUID.randomUUID().toString();
				HipuApplication.getInstance().setCurrentPage(uuid);
				intent.putExtra("uuid", uuid);
				adapter.layout.newsActivity.startActivity(intent);
			}
		} else if (view.getId() == R.id.moreComment) {
			adapter.layout.newsActivity.onCommentClicked(null);
		}
	}
}
