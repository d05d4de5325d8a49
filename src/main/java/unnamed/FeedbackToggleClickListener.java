package unnamed;

import android.view.View;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

/**
 * Opens or closes a row's feedback panel; at most one panel is tracked in expandedFeedbackView.
 */
public class FeedbackToggleClickListener implements View.OnClickListener {
    final NewsListView listView;

    public FeedbackToggleClickListener(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        FeedbackViewHolder tag = (FeedbackViewHolder) view.getTag(R.id.feedback);
        // A tap on the panel already tracked as open closes it and clears the tracking.
        if (tag.dislikeLayout == this.listView.expandedFeedbackView) {
            NewsListView.setFeedbackState(this.listView, tag.toggleView, true);
            tag.dislikeLayout.setVisibility(8);
            this.listView.expandedFeedbackView = null;
        } else {
            NewsListView.collapseExpandedFeedback(this.listView);
            // 0 is VISIBLE, 8 is GONE: a panel still showing after the collapse gets closed rather
            // than opened.
            if (tag.dislikeLayout.getVisibility() == 0) {
                tag.dislikeLayout.setVisibility(8);
                NewsListView.setFeedbackState(this.listView, tag.toggleView, true);
                this.listView.expandedFeedbackView = null;
            } else {
                NewsListView.setFeedbackState(this.listView, tag.toggleView, false);
                // The btnToggle tag holds the feed item index, which is used to read the current
                // liked state.
                int intValue = ((Integer) view.getTag(R.id.btnToggle)).intValue();
                if (tag.likeButton != null) {
                    FeedItem feedItem = (FeedItem) NewsListView.getItems(this.listView).get(intValue);
                    if (feedItem.data instanceof NewsItem) {
                        NewsItem newsItem = (NewsItem) feedItem.data;
                        NewsListView.bindLikeState(this.listView, tag, newsItem.liked);
                    }
                }
                NewsListView.bindFeedbackView(this.listView, tag);
                tag.dislikeLayout.setVisibility(0);
                this.listView.expandedFeedbackView = tag.dislikeLayout;
                Analytics.onEvent(this.listView.getContext(), "openFeedback");
            }
        }
    }
}
