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
        if (tag.feedbackView == this.listView.expandedFeedbackView) {
            NewsListView.setToggleState(this.listView, tag.toggleArrow, true);
            tag.feedbackView.setVisibility(8);
            this.listView.expandedFeedbackView = null;
        } else {
            NewsListView.collapseExpandedFeedback(this.listView);
            // 0 is VISIBLE, 8 is GONE: a panel still showing after the collapse gets closed rather
            // than opened.
            if (tag.feedbackView.getVisibility() == 0) {
                tag.feedbackView.setVisibility(8);
                NewsListView.setToggleState(this.listView, tag.toggleArrow, true);
                this.listView.expandedFeedbackView = null;
            } else {
                NewsListView.setToggleState(this.listView, tag.toggleArrow, false);
                // The btnToggle tag holds the feed item index, which is used to read the current
                // liked state.
                int intValue = ((Integer) view.getTag(R.id.btnToggle)).intValue();
                if (tag.likeButton != null) {
                    FeedItem feedItem = (FeedItem) NewsListView.getFeedItems(this.listView).get(intValue);
                    if (feedItem.data instanceof NewsItem) {
                        NewsItem newsItem = (NewsItem) feedItem.data;
                        NewsListView.bindLikeState(this.listView, tag, newsItem.liked);
                    }
                }
                NewsListView.bindFeedbackView(this.listView, tag);
                tag.feedbackView.setVisibility(0);
                this.listView.expandedFeedbackView = tag.feedbackView;
                Analytics.onEvent(this.listView.getContext(), "openFeedback");
            }
        }
    }
}
