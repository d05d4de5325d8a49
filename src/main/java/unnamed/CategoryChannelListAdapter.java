/*
 * Binds the activity's channels list to a ListView, one row per Channel, and reads the list on
 * each call. Each row and its book button carry the Channel as their tag and get the activity's
 * item and book listeners. Locked rows send both kinds of tap to the unlock listener instead. Each
 * time a row is bound, the Channel's booked flag is reset from the activity's isBooked check.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;

/**
 * Lists category channels. Positions past 3 are shown locked when the key-lock flag is on.
 */
public class CategoryChannelListAdapter extends BaseAdapter {
    final XCategoryChannelListActivity activity;

    public CategoryChannelListAdapter(XCategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return activity.channels != null ? activity.channels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Gives null when the list is missing or i is out of range; getView then returns null for
        // that row.
        return activity.channels != null && i < activity.channels.size() ? activity.channels.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

            // Night mode is checked only when a row is inflated, so a recycled row keeps the
            // layout it was made with.
            if (!XCategoryChannelListActivity.isNightMode(activity)) {
                row = inflater.inflate(R.layout.search_result_item, viewGroup, false);
            } else {
                row = inflater.inflate(R.layout.search_result_item_night, viewGroup, false);
            }
        }

        // Both the row and its book button read this, so a locked row can neither open nor book
        // its channel.
        boolean unlockChannel = ((i > 3) && AdTrackingManager.getInstance().isKeyLockChannel());

        Channel item = (Channel) getItem(i);

        if (row != null && item != null) {
            row.setTag(item);

            if (unlockChannel) {
                row.setOnClickListener(activity.unlockClickListener);
            } else {
                row.setOnClickListener(activity.itemClickListener);
            }

            final TextView txtTitle = (TextView) row
                    .findViewById(R.id.txtTitle);
            final TextView txtCount = (TextView) row
                    .findViewById(R.id.txtCount);

            txtTitle.setText(item.name);
            txtCount.setText(item.count);

            View rssFlag = row.findViewById(R.id.rssFlag);

            // Only channels of type "source" show the RSS flag; a null type hides it.
            if (item.type != null && item.type.equals("source")) {
                rssFlag.setVisibility(View.VISIBLE);
            } else {
                rssFlag.setVisibility(View.GONE);
            }

            // book channel
            TextView bookButton = (TextView) row.findViewById(R.id.btnBook);

            if (unlockChannel) {
                bookButton.setOnClickListener(activity.unlockClickListener);
            } else {
                bookButton.setOnClickListener(activity.bookClickListener);
            }

            bookButton.setTag(item);

            // A booked channel shows as booked even on a locked row, though taps on it still go to
            // the unlock listener.
            if (XCategoryChannelListActivity.isBooked(activity, item.name)) {
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explore_added, 0, 0, 0);
                // Keeping booked in step here lets the book listener flip from the state actually
                // shown.
                item.booked = true;
                bookButton.setText(R.string.booked);
            } else {
                if (unlockChannel) {
                    bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.x_lock_channel, 0, 0, 0);
                    bookButton.setText(R.string.x_unlock_channel);
                } else {
                    bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explore_add_icon, 0, 0, 0);
                    bookButton.setText(R.string.book);
                }

                item.booked = false;
            }
        } else {
            row = null;
        }

        return row;
    }
}
