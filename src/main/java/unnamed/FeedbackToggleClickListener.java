/*
 * Opens or closes a row's feedback panel when its toggle is tapped. The list's
 * expandedFeedbackView field records which panel is open. The holder comes from the tapped view's
 * R.id.feedback tag and the item index from its R.id.btnToggle tag. Opening first collapses any
 * other open panel, binds the like state and feedback views, and then logs the event.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

public class FeedbackToggleClickListener implements View.OnClickListener {
    final NewsListView listView;

    public FeedbackToggleClickListener(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        FeedbackViewHolder holder = (FeedbackViewHolder) view.getTag(R.id.feedback);
        // Tapping the toggle of the panel that is currently recorded as expanded closes it and
        // clears the record.
        if (holder.dislikeLayout == this.listView.expandedFeedbackView) {
            NewsListView.setFeedbackState(this.listView, holder.toggleView, true);
            holder.dislikeLayout.setVisibility(View.GONE);
            this.listView.expandedFeedbackView = null;
        } else {
            NewsListView.collapseExpandedFeedback(this.listView);
            // A panel still showing after the collapse gets closed rather than opened.
            if (holder.dislikeLayout.getVisibility() == View.VISIBLE) {
                holder.dislikeLayout.setVisibility(View.GONE);
                NewsListView.setFeedbackState(this.listView, holder.toggleView, true);
                this.listView.expandedFeedbackView = null;
            } else {
                NewsListView.setFeedbackState(this.listView, holder.toggleView, false);
                int itemIndex = ((Integer) view.getTag(R.id.btnToggle)).intValue();
                // Like state is bound only for holders that have a like button and whose item data
                // is a NewsItem; other rows open without it.
                if (holder.likeButton != null) {
                    FeedItem feedItem = (FeedItem) NewsListView.getItems(this.listView).get(itemIndex);
                    if (feedItem.data instanceof NewsItem) {
                        NewsItem newsItem = (NewsItem) feedItem.data;
                        NewsListView.bindLikeState(this.listView, holder, newsItem.liked);
                    }
                }
                NewsListView.bindFeedbackView(this.listView, holder);
                holder.dislikeLayout.setVisibility(View.VISIBLE);
                // Recording the panel here lets a later toggle tap or row tap find and collapse
                // it.
                this.listView.expandedFeedbackView = holder.dislikeLayout;
                Analytics.onEvent(this.listView.getContext(), "openFeedback");
            }
        }
    }
}
