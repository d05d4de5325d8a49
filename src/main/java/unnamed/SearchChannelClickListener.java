/*
 * Opens a channel from a clicked search-result row whose tag holds the Channel. It builds launch
 * arguments and analytics values, logs a click event, tags the page with a fresh UUID and asks the
 * activity to load the channel with those arguments.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;

import java.util.UUID;

public class SearchChannelClickListener implements View.OnClickListener {

    final ContentListActivity activity;

    public SearchChannelClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            Channel channel = (Channel) view.getTag();
            // Rows with no channel name, or named the same as the hot-news channel string, do
            // nothing on click.
            if (channel == null
                    || TextUtils.isEmpty(channel.name)
                    || channel.name.equals(activity.getString(R.string.hot_news_channel)))
                ;
            else {
                Bundle bundle = new Bundle();
                ContentValues values = new ContentValues();

                String keyword = ContentListActivity.getKeywordEdit(activity).getText().toString();
                // A result without an id opens as a keyword search on the typed text, with source
                // type 3. The keyword serves as both the keywords and the display text.
                if (TextUtils.isEmpty(channel.id)) {
                    bundle.putInt("source_type", 3);
                    bundle.putString("keywords", keyword);
                    bundle.putString("display", keyword);
                    values.put("channelname", keyword);

                } else {
                    // A result with an id opens by channel id and name with source type 0, and the
                    // typed word is logged with it.
                    bundle.putInt("source_type", 0);
                    bundle.putString("channelid", channel.id);
                    bundle.putString("channelname", channel.name);
                    values.put("channelid", channel.id);
                    values.put("channelname", channel.name);
                    values.put("word", keyword);
                }

                Analytics.onEvent(activity, "clickChannel", "searchChannelView", values);
                // The same UUID becomes the application's current page and goes into the bundle,
                // linking the opened page to this click.
                final String uuid = UUID.randomUUID().toString();
                HipuApplication.getInstance().setCurrentPage (uuid);
                bundle.putString("uuid", uuid);
                ContentListActivity.loadChannelWith(activity, bundle);
            }
        }
    }
}
