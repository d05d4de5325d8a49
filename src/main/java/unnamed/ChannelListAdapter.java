/*
 * Lists the guide's recommended channels and also serves as the click listener for every row. A
 * tap flips the tagged channel's selected flag, adjusts the activity's selectedCount and shows the
 * new count, then redraws so the tick mark follows the flag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideAddChannelActivity;

/**
 * The guide's recommended channels; a tap selects or unselects a channel and updates the count.
 */
public class ChannelListAdapter extends BaseAdapter implements View.OnClickListener {
    final UserGuideAddChannelActivity activity;

    public ChannelListAdapter(UserGuideAddChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list is read from the activity on each call, and a null list shows nothing.
        return activity.guideChannels != null ? activity.guideChannels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return activity.guideChannels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The night or day layout is fixed when a row is first inflated, and recycled rows
            // keep it.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(UserGuideAddChannelActivity.isNightMode(activity)
                    ? R.layout.guide_channel_item_night : R.layout.guide_channel_item, viewGroup, false);
            view.setOnClickListener(this);
        }
        Channel item = (Channel) getItem(i);
        view.setTag(item);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(item.name);
        view.findViewById(R.id.imgSelected).setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    @Override
    public void onClick(View view) {
        Channel item = (Channel) view.getTag();
        item.selected = !item.selected;
        // Selecting adds one and unselecting takes one away, e.g. with 3 selected, a tap on an
        // unselected row gives 4.
        activity.selectedCount += item.selected ? 1 : -1;
        activity.channelCountText.setText(String.valueOf(activity.selectedCount));
        notifyDataSetChanged();
    }
}
