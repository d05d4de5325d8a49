/*
 * Binds favorite news rows from a cursor into list items, with keyword highlighting in titles and
 * an edit mode for selecting rows. The constructor installs FavoriteFilterQueryProvider, so both
 * filtering and onSearchUpdated requery through FavoriteManager.queryFavorites with the current
 * query and the value 1. bindView turns each cursor row into a NewsItem and fills the title, time,
 * comment and like counts, source, thumbnail and selection icon, while newView picks a day or
 * night layout. The query, keywords, editMode and selected state are inherited from
 * SearchCursorAdapter.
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

public class FavoriteNewsAdapter extends SearchCursorAdapter {

	public FavoriteNewsAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		setFilterQueryProvider(new FavoriteFilterQueryProvider(this));
	}

	@Override
	public NewsItem getItemAt(int position) {
		// getItem returns the adapter's cursor moved to that row, so fromCursor reads the item at
		// the given position.
		return FavoriteManager.fromCursor((Cursor) getItem(position));
	}

	@Override
	protected void onSearchUpdated() {
		// changeCursor swaps in the new result and closes the old cursor, so the list redraws for
		// the new query.
		changeCursor(FavoriteManager.queryFavorites(query, 1));
	}

	@Override
	protected void updateItemView(View convertView, boolean checked) {
		// Only the select icon changes here, so a row's checked look can be toggled without
		// rebinding the whole row.
		if (checked) {
			((ImageView) convertView.findViewById(R.id.imv_select_icon))
					.setImageResource(R.drawable.checked);
		} else {
			((ImageView) convertView.findViewById(R.id.imv_select_icon))
					.setImageResource(R.drawable.check);
		}
	}

	@Override
	public void bindView(View itemView, Context context, Cursor cursor) {
		NewsItem newsItem = FavoriteManager.fromCursor(cursor);
		// When fromCursor yields null, no part of the row is updated.
		if (newsItem != null) {
			TextView textView = (TextView) itemView.findViewById(R.id.news_title);
			// With no keywords the plain title is shown; otherwise each (start, end) pair from
			// highlightMatches gets the highlight color, end exclusive, so a pair (2, 5) colors
			// title characters 2, 3 and 4.
			if (keywords.isEmpty()) {
				textView.setText(newsItem.title);
			} else {
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						newsItem.title);
				for (Pair highlight : (List<Pair>) highlightMatches(newsItem.title)) {
					ssb.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.content_text_hl)),
							(Integer) highlight.first, (Integer) highlight.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				textView.setText(ssb);
			}

			((TextView) itemView.findViewById(R.id.news_time)).setText(DateUtil
					.formatRelativeTimeFromString(newsItem.date, context,
							AppSession.getInstance().serverTimeOffset));

			final TextView cmtCount = (TextView) itemView
					.findViewById(R.id.txtCommentCount);
			// The comment count appears only above one: a count of 0 or 1 hides the label, while 2
			// shows "2".
			if (newsItem.commentCount > 1) {
				cmtCount.setText(String.valueOf(newsItem.commentCount));
				cmtCount.setVisibility(View.VISIBLE);
			} else {
				cmtCount.setVisibility(View.GONE);
			}

			// like count
			final TextView txtLikeCount = (TextView) itemView
					.findViewById(R.id.txtLikeCount);
			// The label hides only when there are no likes and the user has not liked; a liked
			// item shows its count even at 0, with the highlighted icon, otherwise the plain icon
			// follows night mode.
			if (newsItem.likeCount < 1 && !newsItem.liked) {
				txtLikeCount.setVisibility(View.GONE);
			} else {
				txtLikeCount.setVisibility(View.VISIBLE);
				txtLikeCount.setText(String.valueOf(newsItem.likeCount));

				if (newsItem.liked) {
					txtLikeCount.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.list_like_small_h, 0, 0, 0);
				} else {
					if (HipuApplication.getInstance().nightMode) {
						txtLikeCount.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.list_like_small_nt, 0, 0, 0);
					} else {
						txtLikeCount.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.list_like_small, 0, 0, 0);
					}
				}
			}

			((TextView) itemView.findViewById(R.id.news_source))
					.setText(newsItem.source);

			final View thumb = itemView.findViewById(R.id.news_image_frame);
			final ImageView image = (ImageView) itemView
					.findViewById(R.id.news_image);
			// image type 0: no image, 20: video
			if (ConnectionUtil.shouldLoadImages()
					&& newsItem.imageType != 0) {
				// Video items always show the thumbnail frame and the video tag, using the
				// empty-video drawable when there is no URL; other images show the frame only when
				// a URL exists. The placeholder is set before display, so a reused row does not
				// keep its old image while the new one loads, and the document id is appended to
				// the URL as a news_id parameter.
				if (newsItem.imageType == 20) {
					thumb.setVisibility(View.VISIBLE);

					if (newsItem.imageUrl != null) {
						image.setImageResource(R.drawable.list_placeholder_small);
						ImageLoader.getInstance().display(
								image,
								newsItem.imageUrl + "&news_id="
										+ newsItem.docId,
								3);
					} else {
						image.setImageResource(R.drawable.list_video_empty);
					}
					itemView.findViewById(R.id.video_tag).setVisibility(
							View.VISIBLE);
				} else {
					itemView.findViewById(R.id.video_tag).setVisibility(
							View.GONE);
					if (newsItem.imageUrl != null) {
						thumb.setVisibility(View.VISIBLE);

						image.setImageResource(R.drawable.list_placeholder_small);
						ImageLoader.getInstance().display(
								image,
								newsItem.imageUrl + "&news_id="
										+ newsItem.docId,
								3);
					} else {
						thumb.setVisibility(View.GONE);
					}
				}
			} else {
				// Reached when images should not load on this connection or the item has no image,
				// so the frame is hidden.
				thumb.setVisibility(View.GONE);
			}
			ImageView itemImg = (ImageView) itemView
					.findViewById(R.id.imv_select_icon);
			// In edit mode the icon shows checked when the item's docId is a key in selected and
			// unchecked otherwise; outside edit mode it is hidden.
			if (editMode) {
				itemImg.setVisibility(View.VISIBLE);
				if (selected.containsKey(newsItem.docId)) {
					itemImg.setImageResource(R.drawable.checked);
				} else {
					itemImg.setImageResource(R.drawable.check);
				}
			} else {
				itemImg.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is chosen by night mode only when a row view is first created.
		return HipuApplication.getInstance().nightMode ? inflater.inflate(
				R.layout.favorite_news_item_layout_night, parent, false)
				: inflater.inflate(R.layout.favorite_news_item_layout, parent, false);
	}
}
