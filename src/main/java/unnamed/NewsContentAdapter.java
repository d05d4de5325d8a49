/*
 * Builds the list under the article from the content layout's related news, related channels and
 * related comments, in that order. getView splits a position by newsCount and channelCount into a
 * section and an index within it. Each row is freshly inflated in day or night style, and only a
 * section's first row keeps its head and top divider. Clickable children carry their data item as
 * the tag and share one NewsItemClickListener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.NewsContentLayout;

public class NewsContentAdapter extends BaseAdapter {
	final NewsContentLayout layout;
	public NewsContentAdapter(NewsContentLayout layout) {
		super();
		this.layout = layout;
	}
	@Override
	public int getCount() {
		// Read as is; it must not exceed the rows the three related lists hold, because getView
		// indexes them directly.
		return layout.itemCount;
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not used; getView takes rows from the layout's lists instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: with 2 news and 3 channels, position 1 is news 1, position 4 is channel 2 and
		// position 6 is comment 1. A section with a count of 0 is skipped by its positive-count
		// check.
		if (position < layout.newsCount && layout.newsCount > 0) {
			return getNewsView(position, parent);
		} else if (position < layout.channelCount + layout.newsCount && layout.channelCount > 0) {
			return getChannelView(position - layout.newsCount, parent);
		} else {
			position = position - layout.newsCount - layout.channelCount;
			return getRelatedCommentView(position, parent);
		}
	}

	/**
	 * Ignores any recycled view and inflates a new row each time, so no state carries over between
	 * rows.
	 */
	private View getRelatedCommentView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View convertView;
		if (layout.isNightMode) {
			convertView = inflater.inflate(R.layout.doc_related_comment_item_night, parent, false);
		} else {
			convertView = inflater.inflate(R.layout.doc_related_comment_item, parent, false);
		}

		View head = convertView.findViewById(R.id.head);
		View topDivider = convertView.findViewById(R.id.topDivider);
		View middleDivider = convertView.findViewById(R.id.middleDivider);
		
		// Only the first comment row keeps the head and top divider; later rows show the middle
		// divider.
		if (position > 0) {
			head.setVisibility(View.GONE);
			topDivider.setVisibility(View.GONE);
			middleDivider.setVisibility(View.VISIBLE);
		}
		
		View moreComment = convertView.findViewById(R.id.moreComment);
		// The more-comments link stays only on the last row by commentCount; for example, with
		// commentCount 3 only index 2 keeps it.
		if (position < layout.commentCount - 1) {
			moreComment.setVisibility(View.GONE);
		}
		
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView time  = (TextView) convertView.findViewById(R.id.time);
		ImageView  like = (ImageView) convertView.findViewById(R.id.like);
		TextView likeCount = (TextView) convertView.findViewById(R.id.likeCount);
		TextView comment = (TextView) convertView.findViewById(R.id.comment);
		
		CommentData commentData = (CommentData) layout.relatedComments.get(position);
		name.setText(commentData.nickname);
		// Shows the article's date, not the comment's.
		time.setText(DateUtil.formatRelativeTimeFromString(layout.newsItem.date, parent.getContext(), AppSession
                .getInstance().serverTimeOffset));
		if (commentData.likeCount > 0) {
			likeCount.setText(String.valueOf(commentData.likeCount));
		} else {
			// INVISIBLE keeps the count's space in the row, unlike GONE.
			likeCount.setVisibility(View.INVISIBLE);
		}
		comment.setText(commentData.content);
		
		// The comment is the tag the listener reads for like and more-comments clicks.
		like.setTag(commentData);
		moreComment.setTag(commentData);
		
		like.setOnClickListener(clickListener);
		moreComment.setOnClickListener(clickListener);
		
		return convertView;
	}

	private View getChannelView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View convertView;
		if (layout.isNightMode) {
			convertView = inflater.inflate(R.layout.doc_relate_channel_item_night, parent, false);
		} else {
			convertView = inflater.inflate(R.layout.doc_relate_channel_item, parent, false);
		}

		View head = convertView.findViewById(R.id.head);
		View topDivider = convertView.findViewById(R.id.topDivider);
		View middleDivider = convertView.findViewById(R.id.middleDivider);
		
		// The first channel row keeps its head and top divider, and later rows show only the
		// middle divider.
		if (position == 0) {
			middleDivider.setVisibility(View.GONE);
		} else {
			middleDivider.setVisibility(View.VISIBLE);
			topDivider.setVisibility(View.GONE);
			head.setVisibility(View.GONE);
		}
		
		TextView channelName = (TextView) convertView.findViewById(R.id.channelName);
		TextView newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
		
		RelatedItem relatedItem = (RelatedItem) layout.relatedChannelItems.get(position);
		
		channelName.setText(relatedItem.channelName);
		newsTitle.setText(relatedItem.title);
		
		// Both views carry the RelatedItem: channelName clicks open the channel, and newsTitle
		// clicks open the article.
		channelName.setTag(relatedItem);
		newsTitle.setTag(relatedItem);
		
		channelName.setOnClickListener(clickListener);
		newsTitle.setOnClickListener(clickListener);
		return convertView;
	}

	private View getNewsView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View convertView;
		if (layout.isNightMode) {
			convertView = inflater.inflate(R.layout.doc_relate_news_item_night, parent, false);
		} else {
			convertView = inflater.inflate(R.layout.doc_relate_news_item, parent, false);
		}

		View topDivider = convertView.findViewById(R.id.topDivider);
		View middleDivider = convertView.findViewById(R.id.middleDivider);
		View head = convertView.findViewById(R.id.head);
		
		if (position == 0) {
			middleDivider.setVisibility(View.GONE);
		} else {
			middleDivider.setVisibility(View.VISIBLE);
			topDivider.setVisibility(View.GONE);
			head.setVisibility(View.GONE);
		}
		
		TextView newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
		TextView newsSource = (TextView) convertView.findViewById(R.id.newsSource);
		TextView newsTime = (TextView) convertView.findViewById(R.id.newsTime);

		NewsItem newsItem = (NewsItem) layout.relatedNewsItems.get(position);
		newsTitle.setText(newsItem.title);
		newsSource.setText(newsItem.source);
		newsTime.setText(DateUtil.formatRelativeTimeFromString(newsItem.date, parent.getContext(), AppSession
                .getInstance().serverTimeOffset));

		// Only the title is clickable on news rows, and its tag is the NewsItem.
		newsTitle.setTag(newsItem);
		newsTitle.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * A single listener is shared by every row; it tells clicks apart by view id and reads each
	 * view's tag.
	 */
	View.OnClickListener clickListener = new NewsItemClickListener(this);
}
