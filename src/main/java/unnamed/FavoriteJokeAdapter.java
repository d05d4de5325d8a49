/*
 * Cursor adapter that shows favorite items from FavoriteManager, with search highlighting,
 * edit-mode selection, and comment and share actions on each row. newView inflates a night or day
 * layout, and bindView fills it from a NewsItem built off the cursor. A new query arrives in one
 * of two ways: the filter provider saves the text and requeries, or onSearchUpdated swaps in a
 * fresh cursor. Comment taps go through one shared CommentClickListener and share taps through a
 * new ShareClickListener per row; both reach the adapter's listener.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

import java.util.List;

public class FavoriteJokeAdapter extends SearchCursorAdapter {
	
	/**
	 * One instance serves every row, because the row's item and position travel as view tags
	 * rather than as fields.
	 */
	private View.OnClickListener commentClickListener;

	/**
	 * Wires filtering so that getFilter().filter(...) runs AdapterFilterProvider, which records
	 * the query before it requeries.
	 */
	public FavoriteJokeAdapter(Context context, Cursor c) {
		super(context, c);
		this.commentClickListener = new CommentClickListener(this);
		this.setFilterQueryProvider(new AdapterFilterProvider(this));
	}

	@Override
	public NewsItem getItemAt(int index) {
        // getItem moves the cursor to that row, and the NewsItem is built from the row it points
        // at.
        return FavoriteManager.fromCursor((Cursor)getItem(index));
	}

    @Override
    protected void onSearchUpdated() {
    	// changeCursor closes the previous cursor once the new query for the current text replaces
    	// it.
    	this.changeCursor(FavoriteManager.queryFavorites(this.query, 10));
    }

    @Override
    protected void updateItemView(View view, boolean checked) {
        if (checked) {
            ImageView checkBox = (ImageView) view.findViewById(R.id.imv_select_icon);
            checkBox.setImageResource(R.drawable.checked);
        } else {
            ImageView checkBox = (ImageView) view.findViewById(R.id.imv_select_icon);
            checkBox.setImageResource(R.drawable.check);
        }
    }

	@Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        NewsItem newsItem = FavoriteManager.fromCursor(cursor);

        // A row whose cursor data yields no NewsItem keeps whatever the recycled view showed
        // before.
        if (newsItem == null) {
            return;
        }

        View topDivider = convertView.findViewById(R.id.topDivider);
        // The first row hides its top divider, so no line is drawn above item 0.
        if (cursor.isFirst()) {
            topDivider.setVisibility(View.GONE);
        } else {
            topDivider.setVisibility(View.VISIBLE);
        }

        TextView summary = (TextView) convertView.findViewById(R.id.summary);
        // With no keywords the title is plain text; otherwise each match range returned by
        // highlightMatches gets the highlight color.
        if (keywords.isEmpty()) {
            summary.setText(newsItem.title);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(newsItem.title);
            // Each pair holds the start and end offsets of a match. For the title "Best goal
            // ever", the pair (5, 9) colors offsets 5 to 8, the word "goal".
            for (Pair highlight : (List<Pair>) highlightMatches(newsItem.title)) {
                // Exclusive at both ends, so text typed at either edge of a match is not colored.
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.content_text_hl)), (Integer) highlight.first, (Integer) highlight.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            summary.setText(ssb);
        }
        
        TextView commentCount = (TextView) convertView.findViewById(R.id.txtCommentCount);
        commentCount.setText(String.valueOf(newsItem.commentCount));
        // In edit mode the count view gets no click handler. Tags left from an earlier bind stay
        // on the view but are not read.
        if (editMode) {
        	commentCount.setOnClickListener(null);
        } else {
        	// the item and its position are read back by CommentClickListener
        	commentCount.setTag(R.string.about, newsItem);
        	// The cursor position is stored as the item's index; ListItemClickListener derives its
        	// index as the list position minus one.
        	commentCount.setTag(R.string.about_follow_us, cursor.getPosition());
        	commentCount.setOnClickListener(this.commentClickListener);
        }

        TextView likeCount = (TextView) convertView.findViewById(R.id.txtLikeCount);
        likeCount.setText(String.valueOf(newsItem.likeCount));

        // The like icon is chosen from four drawables: liked or not, crossed with night or day
        // mode.
        if (HipuApplication.getInstance().nightMode) {
            if (newsItem.liked) {
                likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_h_nt, 0, 0, 0);
            } else {
                likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_nt, 0, 0, 0);
            }
        } else {
            if (newsItem.liked) {
                likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_h, 0, 0, 0);
            } else {
                likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like, 0, 0, 0);
            }
        }
        
        ImageView shareButton = (ImageView) convertView.findViewById(R.id.imv_shareBtn);
        if (editMode) {
        	shareButton.setOnClickListener(null);
        } else {
            // A new listener is made on every bind, so a recycled view never keeps the previous
            // row's item.
            shareButton.setOnClickListener(new ShareClickListener(this, newsItem));
        }

        ImageView checkBox = (ImageView) convertView.findViewById(R.id.imv_select_icon);
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            // Selection is keyed by docId, so the check state follows the item rather than the
            // recycled view.
            if (selected.containsKey(newsItem.docId)) {
                checkBox.setImageResource(R.drawable.checked);
            } else {
                checkBox.setImageResource(R.drawable.check);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        View v;

        // Night mode is read only when a view is inflated; a recycled view keeps the layout it was
        // first inflated with.
        if (HipuApplication.getInstance().nightMode) {
            v = li.inflate(R.layout.favorite_news_item_joke_night, parent, false);
        } else {
            v = li.inflate(R.layout.favorite_news_item_joke, parent, false);
        }

        return v;
	}
}
