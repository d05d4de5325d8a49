/*
 * Builds a Bundle for the search results screen from a tapped hint row and hands it to openSearch,
 * logging the click first. A Channel with an empty id means a free-text search on the typed
 * keyword. A Channel with an id opens that channel. Each open sets a fresh UUID as the
 * application's current page.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

import java.util.UUID;

/**
 * Opens search results for a tapped hint row. The row carries its Channel as the view tag.
 */
public class SearchChannelItemClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchChannelItemClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (view.getTag() != null) {
            Channel item = (Channel) view.getTag();

            // Rows with a blank name, or named as the hot news channel, are ignored.
            if (item == null || TextUtils.isEmpty(item.name) || item.name.equals(activity.getString(R.string.hot_news_channel))) {
                return;
            }


            final Bundle data = new Bundle();
            ContentValues map = new ContentValues();
            // The keyword is read at tap time and used in both branches; for a channel it is only
            // logged as word.
            String keyword = SearchChannelActivity.getKeywordInput(activity).getText().toString();

            // source_type 3 marks a keyword search, where keywords and display both take the typed
            // text. Otherwise source_type 0 opens the channel by its id.
            if (TextUtils.isEmpty(item.id)) {
                data.putInt("source_type", 3);
                data.putString("keywords", keyword);
                data.putString("display", keyword);
                map.put("channelname", keyword);
            } else {
                data.putInt("source_type", 0);
                data.putString("channelid", item.id);
                data.putString("channelname", item.name);
                map.put("channelid", item.id);
                map.put("channelname", item.name);
                map.put("word", keyword);
            }

            Analytics.onEvent(activity, "clickChannel", "searchChannelView", map);

            String uuid = UUID.randomUUID().toString();
            HipuApplication.getInstance().setCurrentPage(uuid);
            data.putString("uuid", uuid);

            SearchChannelActivity.openSearch(activity, data);
        }
    }
}
