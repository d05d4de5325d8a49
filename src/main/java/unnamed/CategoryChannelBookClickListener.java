/*
 * Toggles a category channel's booked state when its book button is tapped. The button's tag holds
 * the Channel; the listener flips the Channel's booked flag, redraws the button's icon and text to
 * match, then sends a create or delete request. The result of that request goes to the activity's
 * request callback. A book also logs the first visible channel ids. An unbook uses the session's
 * booked copy of the channel, found by name, and does nothing further when no copy is found.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;

public class CategoryChannelBookClickListener implements View.OnClickListener {
    final XCategoryChannelListActivity activity;

    public CategoryChannelBookClickListener(XCategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Channel item = (Channel) view.getTag();
        TextView btn = (TextView) view;

        // The flag and the button change at once, before any reply to the request arrives.
        item.booked = !item.booked;

        if (item.booked) {
            btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explore_added, 0, 0, 0);
            btn.setText(R.string.booked);

            CreateChannelApi api = new CreateChannelApi(activity.requestCallback);
            api.setChannelParams(new String[]{item.id}, "category_list");
            api.dispatch();

            // Collects up to five channel ids starting at the first visible row.
            String[] visibleCids = new String[5];
            int start;

            // With no channels loaded, every slot in visibleCids stays null.
            if (activity.channels != null && activity.channels.size() > 0) {
                start = activity.listView.getFirstVisiblePosition();
                int first = start;

                // Stops at the end of the list or after five ids. With the first visible row at 8
                // and 10 channels, slots 0 and 1 get the ids of channels 8 and 9, and slots 2 to 4
                // stay null.
                while (start < activity.channels.size() && start - first < 5) {
                    visibleCids[start - first] = activity.channels.get(start).id;
                    start++;
                }
            }

            Analytics.logBookChannel(activity, item.id, item.name, null, "categoryChannelListView", visibleCids);

        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explore_add_icon, 0, 0, 0);
            btn.setText(R.string.book);

            // cancel the selected item
            Channel cancelItem = AppSession.getInstance().getBookedChannels().getByName(item.name);

            if (cancelItem != null) {
                DeleteChannelApi api = new DeleteChannelApi(activity.requestCallback);
                api.addChannelId(cancelItem.id);
                api.dispatch();

                Analytics.logUnbookChannel(activity, cancelItem.id);
            }
        }
    }

}
