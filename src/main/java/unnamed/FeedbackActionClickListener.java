/*
 * Handles the like and dislike buttons inside a news row's feedback panel. Both paths hide the
 * panel, look up the item by the index stored as the panel's tag, and clear the list's
 * expanded-panel record. A like tap swaps the like icon and refreshes the count through the list's
 * like helpers. Any other button id counts as a dislike: it records the dislike locally, sends a
 * dislike request, hides the item for the session, logs the event and animates the row away.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

public class FeedbackActionClickListener implements View.OnClickListener {
    final NewsListView listView;

    public FeedbackActionClickListener(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        NewsViewHolder newsViewHolder = (NewsViewHolder) view.getTag();
        if (newsViewHolder != null) {
            View dislikeLayout = newsViewHolder.feedbackHolder.dislikeLayout;
            dislikeLayout.setVisibility(View.GONE);
            if (newsViewHolder.feedbackHolder.feedbackButton != null) {
                NewsListView.setFeedbackState(this.listView, newsViewHolder.feedbackHolder.toggleView, true);
            }
            // The panel's tag holds the item's adapter index. If the item's data is not a
            // NewsItem, the handler returns with the panel already hidden.
            int position = ((Integer) dislikeLayout.getTag()).intValue();
            FeedItem feedItem = (FeedItem) NewsListView.getItems(this.listView).get(position);
            NewsItem newsItem;
            try {
                newsItem = (NewsItem) feedItem.data;
            } catch (Exception e) {
                return;
            }
            this.listView.expandedFeedbackView = null;
            // Only btnLike takes this branch; every other view id falls through to the dislike
            // path below.
            if (view.getId() == R.id.btnLike) {
                // The icon is chosen from the state before toggling. An item that is already liked
                // gets the plain icon (night variant in night mode), because this tap unlikes it.
                // An item that is not yet liked gets the highlighted icon and a tip.
                if (newsItem.liked) {
                    if (this.listView.nightMode) {
                        newsViewHolder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_nt, 0, 0, 0);
                    } else {
                        newsViewHolder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small, 0, 0, 0);
                    }
                } else {
                    newsViewHolder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_h, 0, 0, 0);
                    ToastUtils.showToast(this.listView.getContext(), R.string.feedback_like_tip);
                }
                // animateLike is given the liked flag as it was before toggleLike is called on the
                // next line.
                NewsListView.animateLike(this.listView, newsViewHolder.likeCountView, newsItem.liked);
                NewsListView.toggleLike(this.listView, newsItem);
                // The count is read after toggleLike, so the text shows the post-toggle value; a
                // count of zero or less hides the view.
                newsViewHolder.likeCountView.setText(String.valueOf(newsItem.likeCount));
                if (newsItem.likeCount > 0) {
                    newsViewHolder.likeCountView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    newsViewHolder.likeCountView.setVisibility(View.GONE);
                    return;
                }
            }
            newsViewHolder.feedbackHolder.dislikeLayout.setVisibility(View.GONE);
            ToastUtils.showToast(this.listView.getContext(), R.string.feedback_dislike_tip);
            FavoriteManager.recordDislike(newsItem.docId, newsItem.ctype);
            // The request reports back through the list's requestCallback field and carries the
            // list's channel id and source type.
            DislikeRequest dislikeRequest = new DislikeRequest(this.listView.requestCallback);
            dislikeRequest.setParams(newsItem.docId, NewsListView.getChannelId(this.listView), NewsListView.getSourceType(this.listView), -1, false, null);
            dislikeRequest.dispatch();
            AppSession.getInstance().hideNews(newsItem.docId);
            Analytics.logDislike(this.listView.getContext(), newsItem.docId, NewsListView.getChannelId(this.listView), "newsListView", -1, newsItem.impressionId);
            ListView list = this.listView.getRefreshableView();
            int firstVisiblePosition = list.getFirstVisiblePosition();
            // Child index is shifted by the header views above the items
            View child = list.getChildAt(position - firstVisiblePosition + 1);
            // Same child lookup as the ad handler: one header offsets by 1, more than one header
            // offsets by 2.
            View row = this.listView.getRefreshableView().getHeaderViewsCount() > 1 ? list.getChildAt(position - firstVisiblePosition + 2) : child;
            NewsListView.animateItemRemoval(this.listView, row, position);
        }
    }
}
