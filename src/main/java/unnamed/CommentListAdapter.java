/*
 * Feeds JokeActivity's comment list. The adapter reads the activity's hotComments and newComments
 * lists directly and lays them out as one flat list, with a header row before each non-empty
 * group. With 2 hot and 3 new comments, rows run: 0 hot header, 1–2 hot comments, 3 new header,
 * 4–6 new comments. getRowType, getItem and getCount all share this layout. Comment rows use a
 * cached CommentViewHolder. The like and delete listeners are shared by all rows and find their
 * comment through the holder stored in the clicked view's tag. No row is enabled for selection.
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
import com.wellatro.zuqiu.ui.content.JokeActivity;

public class CommentListAdapter extends BaseAdapter {

	private int dividerPosition = -1;

	private CommentListAdapter(JokeActivity activity)
	{
		this.activity=activity;
	}
	
	public CommentListAdapter(JokeActivity activity, Object marker)
	{
		this(activity);
	}

	 // 0 = comment row, 1 = "new comments" header, 2 = "hot comments" header
	 private int getRowType(int cursor)
	  {
	    int type = -1;
	    int hotCount = this.activity.hotComments.size();
	    // Row 0 is always a header. It is the hot header when hot comments exist, otherwise the
	    // new header.
	    if (cursor == 0)
	    {
	      if (hotCount > 0)
	        type = 2;
	      else
	        type = 1;
	    }
	    else if (hotCount < 1)
	    {
	      type = 0;
	    }
	    else
	    {
	     	// The new-comments header sits just after the last hot row. For example, hotCount 2
	     	// puts it at row 3.
	     	if (cursor == 1 + hotCount)
	    		  type = 1;
	    	  else
	    	    type = 0;
	    }
	    return type;
	  }
	 
	 /**
	  * Each listener is one instance shared by every row. The listener knows which comment was
	  * clicked only through the holder tag set during binding.
	  */
	 View.OnClickListener deleteListener = new DeleteClickListener(this);

	  View.OnClickListener likeListener = new LikeClickListener(this);
	  
	 private View fillCommentView(int cursor, View view, ViewGroup container)
	  {
	    if (view == null)
	    {
	      LayoutInflater inflater = LayoutInflater.from(container.getContext());
	      if (activity.nightMode)
	        view = inflater.inflate(R.layout.doc_comment_item_night, container, false);
	      else
	        view = inflater.inflate(R.layout.doc_comment_item, container, false);
	    }
	    // The holder is cached in the row's tag, so a recycled row skips the findViewById lookups.
	    CommentViewHolder holder = (CommentViewHolder)view.getTag();
	    if (holder == null)
	    {
	      holder = new CommentViewHolder();
	      holder.avatarView = ((ImageView)view.findViewById(R.id.imgIcon));
	      holder.timeView = ((TextView)view.findViewById(R.id.time));
	      holder.deleteView = ((TextView)view.findViewById(R.id.btnDelete));
	      holder.likeView = ((ImageView)view.findViewById(R.id.like));
	      holder.likeCountView = ((TextView)view.findViewById(R.id.likeCount));
	      holder.nameView = ((TextView)view.findViewById(R.id.name));
	      holder.contentView = ((TextView)view.findViewById(R.id.comment));
	      // Listeners are attached once, when the holder is created. Each later bind only
	      // refreshes the tags and holder.item they read.
	      holder.likeView.setOnClickListener(this.likeListener);
	      holder.deleteView.setOnClickListener(this.deleteListener);
	      view.setTag(holder);
	    }
	    CommentData item = (CommentData)getItem(cursor);
	    if (item != null)
	    {
	      if (item.nickname != null)
	        holder.nameView.setText(TextLengthUtil.truncateText(item.nickname, 20, true));
	      else
	        holder.nameView.setText(" ");
	      // The server time offset adjusts the relative time, so it is measured against server
	      // time rather than the device clock.
	      holder.timeView.setText(DateUtil.formatRelativeTimeFromString(item.date, container.getContext(), AppSession.getInstance().serverTimeOffset));
	      holder.contentView.setText(item.content);
	      if (item.isMine)
	        holder.deleteView.setVisibility(View.VISIBLE);
	      else
	        holder.deleteView.setVisibility(View.GONE);
	      if (item.isVerified)
	      {
	        if (activity.nightMode)
	          holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_v_icon_nt, 0);
	        else
	          holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_v_icon, 0);
	      }
	      else
	        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	      if (item.likeCount < 1)
	        holder.likeCountView.setVisibility(View.GONE);
	      else
	      {
	        holder.likeCountView.setVisibility(View.VISIBLE);
	        holder.likeCountView.setText(String.valueOf(item.likeCount));
	      }
	      // The default icon is set before the loader call, so a recycled row does not keep
	      // showing the previous comment's avatar.
	      holder.avatarView.setImageResource(R.drawable.weibo_icon);
	      ImageLoader.getInstance().display(holder.avatarView, item.profileImageUrl, 4, true, true);
	      holder.item = item;
	      // The like and delete views carry the holder as their tag. This lets the shared
	      // listeners reach the comment currently bound to the row.
	      holder.likeView.setTag(holder);
	      holder.deleteView.setTag(holder);
	      // The liked icon depends on the activity's likedCommentIds, not on any field of the
	      // comment itself.
	      if (activity.likedCommentIds.contains(item.id))
	      {
	        if (activity.nightMode)
	          holder.likeView.setImageResource(R.drawable.comment_top_icon_h_nt);
	        else
	          holder.likeView.setImageResource(R.drawable.comment_top_icon_h);
	      }
	      else if (activity.nightMode)
	        holder.likeView.setImageResource(R.drawable.comment_top_icon_nt);
	      else
	        holder.likeView.setImageResource(R.drawable.comment_top_icon);
	    }
	    return view;
	  }
	
	/**
	 * This works together with isEnabled returning false, so no row is clickable or selectable as
	 * a list item.
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	final JokeActivity activity;
	
	@Override
	public int getCount()
	{
		int count = 0;
	    // Each non-empty group adds its items plus one header row. For example, 2 hot and 3 new
	    // comments give 3 + 4 = 7 rows.
	    if ((this.activity.hotComments != null) && (this.activity.hotComments.size() > 0))
	      count = this.activity.hotComments.size() + 1;
	    if ((this.activity.newComments != null) && (this.activity.newComments.size() > 0))
	      count += 1 + this.activity.newComments.size();
	    // As a side effect, the empty view is hidden when rows exist. This method never shows it
	    // again.
	    if (count > 0)
	      this.activity.emptyView.setVisibility(View.GONE);
		return count;
	}

	@Override
	public Object getItem(int cursor)
	{
	    Object item = null;
	    int hotCount = this.activity.hotComments.size();
	    if (hotCount > 0)
	    {
	       // Hot rows 1..hotCount map to index cursor-1. New rows skip both headers, hence
	       // cursor-hotCount-2. With hotCount 2, row 4 maps to newComments index 0.
	       if (cursor <= hotCount)
		        item = this.activity.hotComments.get(cursor - 1);
	       else if (this.activity.newComments.size() > 0)
		        item = this.activity.newComments.get(cursor - hotCount - 2);
	    }
	    else if (this.activity.newComments.size() > 0)
	  	      item = this.activity.newComments.get(cursor - 1);
		return item;
	}

	@Override
	public long getItemId(int cursor)
	{
		// The row position doubles as its id.
		return cursor;
	}

	@Override
	public int getItemViewType(int cursor)
	{
		return getRowType(cursor);
	}

	@Override
	public View getView(int cursor, View useView, ViewGroup target)
	{
	    View resultView = null;
	    // Comment rows are filled by fillCommentView. Header rows are built only when there is no
	    // recycled view. A recycled header view is returned unchanged.
	    int type = getRowType(cursor);
	    if (type == 0)
	     return fillCommentView(cursor, useView, target);
    	  if (type == 1)
    	  {
    		  if (useView == null)
    		  {
    			View dividerView = null;
    			  if (activity.nightMode)
    				  dividerView = LayoutInflater.from(target.getContext()).inflate(R.layout.doc_comment_divider_night, target, false);
  				  else
  					dividerView = LayoutInflater.from(target.getContext()).inflate(R.layout.doc_comment_divider, target, false);
                TextView titleView =(TextView) dividerView.findViewById(R.id.title);
                titleView.setText(activity.getString(R.string.new_comment_title));
                // The new-comments header uses a blue title. Its divide line is shown only when a
                // hot section sits above it.
                titleView.setTextColor(Color.rgb(15, 130, 254));
                if (activity.hotComments.size() > 0)
                    dividerView.findViewById(R.id.divide_line).setVisibility(View.VISIBLE);
                resultView = dividerView;
    		  }
    		  else
    			  resultView = useView;
    	  }
    	else if (type == 2)
	    {
    		if (useView == null)
    		{
   			  if (activity.nightMode)
   				  useView = LayoutInflater.from(target.getContext()).inflate(R.layout.doc_comment_divider_night, target, false);
   			else
   				useView = LayoutInflater.from(target.getContext()).inflate(R.layout.doc_comment_divider, target, false);
   			((TextView) useView.findViewById(R.id.title)).setText(activity.getString(R.string.hot_comment_title));
   			((TextView) useView.findViewById(R.id.title)).setTextColor(Color.rgb(233, 76, 14));
   			resultView = useView;
    		}
	      else
	    	  resultView = useView;
	    }
        else
	    	 resultView = useView;
		return resultView;
	}

	@Override
	public int getViewTypeCount()
	{
		// The three types match getRowType's values 0–2. Because of this, ListView only hands back
		// a recycled view of the same row type, which is what lets getView reuse header views
		// unchanged.
		return 3;
	}

	@Override
	public boolean isEnabled(int cursor)
	{
		return false;
	}

}
