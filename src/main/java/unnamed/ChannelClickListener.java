/*
 * Handles clicks from the category list rows. The book button toggles the tagged channel's
 * subscription, and any other view opens the channel's news list. Booked state comes from the
 * activity, the button's look flips at once before the server answers, and the reply goes to the
 * activity's channelDataListener.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;
import com.wellatro.zuqiu.ui.search.CategoryChannelListActivity;

import java.util.UUID;

/**
 * A category list row: its book button books or unbooks the tagged channel, the row opens it.
 */
public class ChannelClickListener implements View.OnClickListener {
    final CategoryChannelListActivity activity;

    public ChannelClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Channel item = (Channel) view.getTag();
        if (view.getId() == R.id.btnBook) {
            // booked is read before the request is sent, so the new label and icon show the
            // opposite of the current state.
            boolean booked = CategoryChannelListActivity.checkChannelBooked(activity, item.id);
            ((TextView) view).setText(booked ? R.string.book : R.string.booked);
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(booked ? R.drawable.explore_add_icon
                    : R.drawable.explore_added, 0, 0, 0);
            if (booked) {
                DeleteChannelApi api = new DeleteChannelApi(activity.channelDataListener);
                api.addChannelId(item.id);
                api.dispatch();
                Analytics.logUnbookChannel(activity, item.id);
            } else {
                CreateChannelApi api = new CreateChannelApi(activity.channelDataListener);
                api.setChannelParams(new String[] {item.id}, "category_list");
                api.dispatch();
                Analytics.logBookChannel(activity, item.id, item.name, null, "categoryChannelList", null);
            }
            return;
        }
        Intent intent = new Intent(activity, ContentListActivity.class);
        intent.putExtra("channelid", item.id);
        intent.putExtra("source_type", 0);
        intent.putExtra("channelname", item.name);
        // A fresh UUID marks the page being opened; it is registered with the application and
        // passed to the new screen in its intent.
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(uuid);
        intent.putExtra("uuid", uuid);
        activity.startActivity(intent);
        // The new screen slides in from the right while this one stays.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }
}
