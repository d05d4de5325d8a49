/*
 * Backs the category channel list with the channels the activity holds, reading them through its
 * static accessors on each call, so a refreshed list shows after notifyDataSetChanged. Each row
 * shows the channel's name and count, a marker for source channels, and a book button whose label
 * and icon follow whether the channel is booked. The row and its button both pass clicks to the
 * activity's channelClickListener, which tells them apart by view id and finds the channel in the
 * view's tag.
 */
package unnamed;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.CategoryChannelListActivity;

/**
 * The channels of the category shown in the category list, each with its book button.
 */
public class CategoryListAdapter extends BaseAdapter {
    final CategoryChannelListActivity activity;

    public CategoryListAdapter(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // No channels loaded yet counts as an empty list.
        return CategoryChannelListActivity.getChannelItems(activity) != null
                ? CategoryChannelListActivity.getChannelItems(activity).size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return CategoryChannelListActivity.getChannelItems(activity).get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The night or day layout is chosen only when a row is first inflated, so recycled
            // rows keep the layout they were made with.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(CategoryChannelListActivity.isInNightMode(activity)
                    ? R.layout.search_result_item_night : R.layout.search_result_item, viewGroup, false);
            // Row height is the activity's item height scaled by screen density, e.g. 60 at
            // density 2 gives 120 pixels.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (CategoryChannelListActivity.getItemHeight(activity) * CategoryChannelListActivity.getDensity(activity))));
            view.setOnClickListener(activity.channelClickListener);
            view.findViewById(R.id.btnBook).setOnClickListener(activity.channelClickListener);
        }
        Channel item = (Channel) getItem(i);
        view.setTag(item);
        TextView title = (TextView) view.findViewById(R.id.txtTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, CategoryChannelListActivity.getTextSize(activity));
        title.setText(item.name);
        ((TextView) view.findViewById(R.id.txtCount)).setText(item.count);
        view.findViewById(R.id.rssFlag).setVisibility("source".equals(item.type) ? View.VISIBLE : View.GONE);
        TextView book = (TextView) view.findViewById(R.id.btnBook);
        book.setTag(item);
        boolean booked = CategoryChannelListActivity.checkChannelBooked(activity, item.id);
        book.setText(booked ? R.string.booked : R.string.book);
        book.setCompoundDrawablesWithIntrinsicBounds(booked ? R.drawable.explore_added : R.drawable.explore_add_icon, 0, 0, 0);
        return view;
    }
}
