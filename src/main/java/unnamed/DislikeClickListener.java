/*
 * Handles the dislike tap on an ad row. It gets the feedback holder from the clicked view's tag,
 * hides the dislike panel and resets the toggle. If the row's item carries an ad card, it clears
 * the list's expanded-panel record, shows a tip and animates the row out of the list. The row's
 * adapter position is read from the feedback button's R.id.btnToggle tag.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

public class DislikeClickListener implements View.OnClickListener {
    final NewsListView listView;

    public DislikeClickListener(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        FeedbackViewHolder feedbackViewHolder;
        // Only AdViewHolder and AppAdViewHolder tags are handled; any other tag, including null,
        // ends the tap here.
        if (tag instanceof AdViewHolder) {
            feedbackViewHolder = ((AdViewHolder) tag).feedbackHolder;
        } else {
            if (!(tag instanceof AppAdViewHolder)) {
                return;
            }
            feedbackViewHolder = ((AppAdViewHolder) tag).feedbackHolder;
        }
        if (tag != null) {
            feedbackViewHolder.dislikeLayout.setVisibility(View.GONE);
            if (feedbackViewHolder.feedbackButton != null) {
                NewsListView.setFeedbackState(this.listView, feedbackViewHolder.toggleView, true);
            }
            // Uses feedbackButton's tag without a null check, even though the line above checks it
            // for null.
            int position = ((Integer) feedbackViewHolder.feedbackButton.getTag(R.id.btnToggle)).intValue();
            // The position indexes the list's item collection directly, so it must be the adapter
            // index stored when the row was bound.
            FeedItem feedItem = (FeedItem) NewsListView.getItems(this.listView).get(position);
            AdInfo adInfo = null;
            // Any cast failure here, such as a data object that is not a NewsItem or a card that
            // is not an AdInfo, is swallowed and leaves adInfo null, so the row stays in place.
            try {
                adInfo = (AdInfo) ((NewsItem) feedItem.data).card;
            } catch (Exception e) {
            }
            if (adInfo != null) {
                this.listView.expandedFeedbackView = null;
                feedbackViewHolder.dislikeLayout.setVisibility(View.GONE);
                ToastUtils.showToast(this.listView.getContext(), R.string.feedback_dislike_tip);
                ListView listView = this.listView.getRefreshableView();
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                // Child index is shifted by the header views above the items
                View child = listView.getChildAt(position - firstVisiblePosition + 1);
                // With more than one header, the row sits one child further down. For example,
                // position 5 with first visible 3 gives child 3 with one header and child 4 with
                // two headers.
                View row = this.listView.getRefreshableView().getHeaderViewsCount() > 1 ? listView.getChildAt(position - firstVisiblePosition + 2) : child;
                NewsListView.animateItemRemoval(this.listView, row, position);
            }
        }
    }
}
