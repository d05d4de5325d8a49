/*
 * Opens ContentListActivity for the tapped category channel row, whose tag holds the Channel. It
 * passes the channel's id and name with source_type 0, sets a fresh random UUID as the
 * application's current page, sends that UUID along in the intent, and logs the click.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;
import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;

import java.util.UUID;

public class CategoryChannelItemClickListener implements View.OnClickListener {
    final XCategoryChannelListActivity activity;

    public CategoryChannelItemClickListener(XCategoryChannelListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        String data = (String) view.getTag(R.id.book);
        Channel item = (Channel) view.getTag();

        Intent intent = new Intent(activity, ContentListActivity.class);
        intent.putExtra("channelid", item.id);

        intent.putExtra("source_type", 0);
        intent.putExtra("channelname", item.name);
        // A new UUID is made for each tap, so every opened page gets its own id.
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(uuid);
        intent.putExtra("uuid", uuid);
        activity.startActivity(intent);
        // The new screen slides in from the right while this one stays in place.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);

        Analytics.logChannelClick(activity, item.id, null, "categoryChannelListView", "categoryChannelListView");

    }
}
