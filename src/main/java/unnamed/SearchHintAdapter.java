/*
 * Adapts the activity's search results to the hint list, one row per Channel. Rows are inflated
 * from a day or night layout and show the name, count and a source marker. Each row carries its
 * Channel as a tag for the shared click listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;

public class SearchHintAdapter extends BaseAdapter {

    final ContentListActivity activity;

    public SearchHintAdapter(ContentListActivity activity) {
        this.activity = activity;
    }

    public Channel getItemAt(int position) {
        return (Channel) ContentListActivity.getSearchResults(activity).get(position);
    }

    @Override
    public int getCount() {
        return ContentListActivity.getSearchResults(activity).size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id is not tied to a channel once the results change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title = null;
        TextView count = null;
        Channel item;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = convertView;
        // The day or night layout is chosen only when a row is first inflated; a recycled view
        // keeps the layout it was made with.
        if (v == null) {
            if (ContentListActivity.isNightMode(activity)) {
                v = inflater.inflate(R.layout.search_hint_list_item_night, parent, false);
            } else {
                v = inflater.inflate(R.layout.search_hint_list_item, parent, false);
            }

        }

        title = (TextView) v.findViewById(R.id.txtTitle);
        count = (TextView) v.findViewById(R.id.txtCount);
        item = getItemAt(position);
        View rssFlag = v.findViewById(R.id.rssFlag);
        // The marker shows only for channels whose type is exactly "source".
        if (item.type != null && item.type.equals("source"))
            rssFlag.setVisibility(View.VISIBLE);
        else
            rssFlag.setVisibility(View.GONE);
        title.setText(item.name);
        // The count view is null-checked, so a layout without it still works.
        if (count != null)
            count.setText(item.count);

        // tag
        v.setTag(item);

                // The click listener receives this view, so it can read the Channel from the tag
                // set above.
                v.setOnClickListener(ContentListActivity.getBookClickListener(activity));



        return v;
    }
}
