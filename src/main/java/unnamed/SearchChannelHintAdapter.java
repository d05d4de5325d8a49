/*
 * Shows the activity's channels list as search hint rows, one per Channel, and reads the shared
 * list on every call. A row picks the night or day layout when it is first inflated. It shows the
 * channel's name and count, plus an RSS flag for source-type channels, and carries the Channel as
 * its tag with the activity's item click listener. The search result listener refills this list
 * and then calls notifyDataSetChanged.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

public class SearchChannelHintAdapter extends BaseAdapter {
    final SearchChannelActivity activity;

    public SearchChannelHintAdapter(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The channels list must not be null; unlike the category adapter, there is no null check
        // here.
        return activity.channels.size();
    }

    @Override
    public Object getItem(int i) {

        return activity.channels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());

        if (v == null) {
            if (SearchChannelActivity.isNightMode(activity)) {
                v = mInflater.inflate(R.layout.search_hint_list_item_night, viewGroup, false);
            } else {
                v = mInflater.inflate(R.layout.search_hint_list_item, viewGroup, false);
            }
        }

        TextView textView = (TextView) v
                .findViewById(R.id.txtTitle);
        TextView txtCount = (TextView) v
                .findViewById(R.id.txtCount);
        Channel item = (Channel) getItem(i);

        if (item != null) {
            View rssFlag = v.findViewById(R.id.rssFlag);

            // Only channels of type "source" show the RSS flag; a null type hides it.
            if (item.type != null && item.type.equals("source")) {
                rssFlag.setVisibility(View.VISIBLE);
            } else {
                rssFlag.setVisibility(View.GONE);
            }

            textView.setText(item.name);

            // The count view may be missing from a layout, so it is set only when found.
            if (txtCount != null) {
                txtCount.setText(item.count);
            }

            // The click listener reads the Channel back from this tag.
            v.setTag(item);
            v.setOnClickListener(SearchChannelActivity.getItemClickListener(activity));
        }

        return v;
    }
}
