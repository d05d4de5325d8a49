/*
 * Handles the like, comment and share buttons on a joke row. The button's parent view carries the
 * JokeViewHolder under R.id.channel_joke_item and the item index under R.id.feedback. Like swaps
 * the icon based on the state before toggling and updates the count. Comment opens the item's
 * comments. Share copies the summary into shareContent and then shares the item.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

public class JokeActionClickListener implements View.OnClickListener {
    final NewsListView listView;

    public JokeActionClickListener(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        ViewParent parent = view.getParent();
        // Views without a View parent, or whose parent has no joke holder tag, are ignored.
        if (parent instanceof View) {
            View parentView = (View) parent;
            JokeViewHolder jokeViewHolder = (JokeViewHolder) parentView.getTag(R.id.channel_joke_item);
            if (jokeViewHolder != null) {
                NewsItem newsItem;
                try {
                    // Any failure here, such as a missing tag, an out-of-range index or a
                    // non-NewsItem data object, is caught and ends the tap.
                    int index = ((Integer) parentView.getTag(R.id.feedback)).intValue();
                    newsItem = (NewsItem) ((FeedItem) NewsListView.getItems(this.listView).get(index)).data;
                } catch (Exception e) {
                    return;
                }
                if (view.getId() == R.id.txtLikeCount) {
                    // The icon is picked from the state before toggleLike. A liked item gets the
                    // plain icon; an unliked item gets the highlighted icon and a tip. Each has a
                    // night variant.
                    if (newsItem.liked) {
                        TextView textView = (TextView) view;
                        if (this.listView.nightMode) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_nt, 0, 0, 0);
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like, 0, 0, 0);
                        }
                    } else {
                        TextView textView = (TextView) view;
                        if (this.listView.nightMode) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_h_nt, 0, 0, 0);
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_h, 0, 0, 0);
                        }
                        ToastUtils.showToast(this.listView.getContext(), R.string.feedback_joke_like_tip);
                    }
                    NewsListView.toggleLike(this.listView, newsItem);
                    jokeViewHolder.likeCountView.setText(String.valueOf(newsItem.likeCount));
                    // The count is shown only when it is positive; at zero, the view keeps its
                    // current visibility.
                    if (newsItem.likeCount > 0) {
                        jokeViewHolder.likeCountView.setVisibility(View.VISIBLE);
                    }
                } else if (view.getId() == R.id.txtCommentCount) {
                    NewsListView.openComments(this.listView, newsItem);
                } else if (view.getId() == R.id.shareBtn) {
                    // shareContent is overwritten with the summary on each share tap, so the
                    // summary text is what gets shared.
                    newsItem.shareContent = newsItem.summary;
                    NewsListView.shareItem(this.listView, newsItem);
                }
            }
        }
    }
}
