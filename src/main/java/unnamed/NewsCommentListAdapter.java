/*
 * Feeds the comment list screen from the activity's hotComments and newComments lists. getCount
 * sizes the list and refreshes the hotCount and newCount fields, which getItemType and getItem
 * then use to map a position to the header, a divider or a comment. The lookups therefore match
 * the lists only after getCount has run for their current sizes. Comment rows place a
 * NewsCommentViewHolder as the tag of their like and delete views, and the click listeners read
 * their comment from it.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.NewsCommentsListActivity;

public class NewsCommentListAdapter extends BaseAdapter {
	/**
	 * Row types: getView treats any value above 0 as the header or a divider, and 0 as a comment.
	 */
	private static final int type_normal = 0;
	private static final int type_title = 1;
	private static final int type_hot = 2;
	private static final int type_new = 3;

	final NewsCommentsListActivity activity;
	/**
	 * Refreshed by getCount from the list sizes; the position math in getItemType and getItem
	 * reads these stored values.
	 */
	int hotCount = 0;
	int newCount = 0;
	/**
	 * Set when a hot divider is drawn and never cleared by this adapter, so a new-comment divider
	 * drawn afterwards shows its divide_line.
	 */
	boolean hotDividerShown = false;
	public NewsCommentListAdapter(NewsCommentsListActivity activity) {
		super();
		this.activity = activity;
	}

	/*
	 * Position 0 is the article header; position 1 is the hot-comment divider when there
	 * are hot comments, else the new-comment divider; when there are hot comments the
	 * new-comment divider sits at hotCount + 2. Every other position is a normal comment.
	 */
	private int getItemType(int position){
		if(position == 0){
			return type_title;
		}else if(position ==1){
			if(hotCount > 0){
				return type_hot;
			}else{
				return type_new;
			}
		}else if (hotCount < 1){
			return type_normal;
		}else if(position == hotCount+2){
			return type_new;
		}
		return type_normal;
	}
	@Override
    public boolean areAllItemsEnabled() {
        // Every row reports disabled, so the ListView fires no item clicks; rows react only
        // through their like and delete listeners.
        return false;
    }
	@Override
    public boolean isEnabled(int position) {
        return false;
    }
	@Override
	public int getCount() {
		// Counts the header and dividers along with the comments. For example, 3 hot and 4 new
		// give 4 + 6 = 10 rows, and two empty lists give 2 rows: the header and the new divider.
		int ret = 0;
		if (activity.hotComments != null){
			hotCount = activity.hotComments.size();
			// An empty hot list adds no divider and no rows.
			ret = hotCount > 0 ? hotCount + 1 : 0;
		}else{
			hotCount = 0;
		}
		if (activity.newComments != null) {
			newCount = activity.newComments.size();
			// the header row, the new divider and the new comments
			ret += newCount+2;
		}else{
			newCount = 0;
		}

		return ret;
	}

	@Override
	public Object getItem(int position) {
		// Meant only for comment positions, as getView uses it. With 3 hot comments, positions 2
		// to 4 map to hot indexes 0 to 2 and position 6 maps to new index 0.
		if(hotCount > 0){
			if( position <= hotCount+1){
				return activity.hotComments.get(position-2);
			}else if (newCount > 0){
				return activity.newComments.get(position-hotCount-3);
			}
		}else if (newCount > 0){
			return activity.newComments.get(position-2);
		}
		// Null when no list applies, for example with no hot comments and no new comments.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id belongs to a slot rather than to a comment.
		return position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		int type = getItemType(position);
		// Header and divider rows are inflated anew on every call and never reuse convertView.
		if(type > 0){
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if(type == type_title){
				if (NewsCommentsListActivity.isNightModeForTitle(activity)) {
					ret = inflater.inflate(R.layout.doc_comment_title_item_night,
							parent, false);
				} else {
					ret = inflater.inflate(R.layout.doc_comment_title_item,
							parent, false);
				}
				TextView tv = (TextView)ret.findViewById(R.id.title);
				TextView tvSrc = (TextView)ret.findViewById(R.id.source);
				TextView tvTime = (TextView)ret.findViewById(R.id.time);
				tv.setText(activity.newsItem.title);
				tvSrc.setText(activity.newsItem.source);
				// The article date is shown relative to now, adjusted by the session's server time
				// offset.
				tvTime.setText(DateUtil.formatRelativeTimeFromString(
						activity.newsItem.date, parent.getContext(), AppSession.getInstance().serverTimeOffset));
			}else{
				if (NewsCommentsListActivity.isNightModeForDivider(activity)) {
					ret = inflater.inflate(R.layout.doc_comment_divider_night,
							parent, false);
				} else {
					ret = inflater.inflate(R.layout.doc_comment_divider,
							parent, false);
				}
				TextView tv = (TextView)ret.findViewById(R.id.title);
				if(type == type_hot){
					tv.setText(activity.getString(R.string.hot_comment_title));
					tv.setTextColor(Color.rgb(233, 76, 14));
					hotDividerShown = true;
				}else{
					tv.setText(activity.getString(R.string.new_comment_title));
					tv.setTextColor(Color.rgb(15, 130, 254));
					if(hotDividerShown){
						ret.findViewById(R.id.divide_line).setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
	        // A convertView is kept only if its id is normal_comment; any other recycled view,
	        // such as a header or divider, leads to a fresh inflate.
	        if (convertView == null || convertView.getId() != R.id.normal_comment) {
	            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	            if (NewsCommentsListActivity.isNightModeForItem(activity)) {
	                convertView = inflater.inflate(R.layout.doc_comment_item_night, parent, false);
	            } else {
	                convertView = inflater.inflate(R.layout.doc_comment_item, parent, false);
	            }
	        }
	        // When the view carries no holder tag, a new holder is filled by findViewById; this
	        // method stores it only on the like and delete views.
	        NewsCommentViewHolder holder = (NewsCommentViewHolder) convertView.getTag();
	        if (holder == null) {
	            holder = new NewsCommentViewHolder();
	            holder.iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
	            holder.timeView = (TextView) convertView.findViewById(R.id.time);
	            holder.deleteView = (TextView) convertView.findViewById(R.id.btnDelete);
	            holder.likeView = (ImageView) convertView.findViewById(R.id.like);
	            holder.likeCountView = (TextView) convertView.findViewById(R.id.likeCount);
	            holder.nameView = (TextView) convertView.findViewById(R.id.name);
	            holder.commentView = (TextView) convertView.findViewById(R.id.comment);
	        }
	        // With a null item, the row's views keep whatever they showed before.
	        CommentData comment = (CommentData) getItem(position);
	        if (comment != null) {
	            if (comment.nickname != null) {
	                // Nicknames go through truncateText with a limit of 20; a null nickname shows
	                // a single space.
	                String name = TextLengthUtil.truncateText(comment.nickname, 20, true);
	                holder.nameView.setText(name);
	            } else {
	                holder.nameView.setText(" ");
	            }
	            holder.timeView.setText(DateUtil.formatRelativeTimeFromString(comment.date, parent
	                    .getContext(), AppSession.getInstance().serverTimeOffset));
	            holder.commentView.setText(comment.content);
	            if (comment.isMine) {
	                holder.deleteView.setVisibility(View.VISIBLE);
	            } else {
	                holder.deleteView.setVisibility(View.GONE);
	            }
	            if (comment.isVerified) {
	                if (NewsCommentsListActivity.isNightModeForVerifiedIcon(activity)) {
	                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
	                            R.drawable.comment_v_icon_nt, 0);
	                } else {
	                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
	                            R.drawable.comment_v_icon, 0);
	                }
	            } else {
	                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	            }
	            // A count below 1 hides the count text, and a recycled row is reset either way.
	            if (comment.likeCount < 1) {
	                holder.likeCountView.setVisibility(View.GONE);
	            } else {
	                holder.likeCountView.setVisibility(View.VISIBLE);
	                holder.likeCountView.setText(String.valueOf(comment.likeCount));
	            }
	            holder.iconView.setImageResource(R.drawable.weibo_icon);
	            ImageLoader.getInstance().display(holder.iconView, comment.profileImageUrl,
	                    4, true, true);
	
	            // The holder, now pointing at this comment, is the tag that both click listeners
	            // read to reach the row's comment and views.
	            holder.item = comment;
	            holder.likeView.setTag(holder);
	            holder.deleteView.setTag(holder);
	            if (activity.likedCommentIds.contains(comment.id)) {
	            	if (NewsCommentsListActivity.isNightModeForLikedIcon(activity)) {
	            		holder.likeView.setImageResource(R.drawable.comment_top_icon_h_nt);
	            	} else {
	            		holder.likeView.setImageResource(R.drawable.comment_top_icon_h);
	            	}
	            } else {
	                if (NewsCommentsListActivity.isNightModeForLikeIcon(activity)) {
	                	holder.likeView.setImageResource(R.drawable.comment_top_icon_nt);
	                } else {
	                	holder.likeView.setImageResource(R.drawable.comment_top_icon);
	                }
	            }
	
	            // New listener objects are made on every bind; each holds only this adapter.
	            holder.likeView.setOnClickListener(new NewsCommentLikeClickListener(this));
	            holder.deleteView.setOnClickListener(new NewsCommentDeleteClickListener(this));
	        }
	        ret = convertView;
		}
		return ret;
	}
}
