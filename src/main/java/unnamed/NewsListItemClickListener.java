/*
 * Dispatches taps on news list rows using the FeedItem stored as the row's tag. If a feedback
 * panel is open, the tap only collapses it. Otherwise the item's type picks the action: open the
 * news item, open a channel's content list, open the explore screen, or handle an ad by
 * downloading its APK or showing its landing page in the in-app web view. Untagged rows and types
 * not listed are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.content.HipuWebViewActivity;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;
import com.wellatro.zuqiu.ui.search.ExploreActivity;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

import java.util.UUID;

public class NewsListItemClickListener implements AdapterView.OnItemClickListener {
    final NewsListView listView;

    public NewsListItemClickListener(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        FeedItem feedItem;
        // A tap while a feedback panel is expanded closes that panel and opens nothing.
        if (this.listView.expandedFeedbackView != null) {
            NewsListView.collapseExpandedFeedback(this.listView);
            return;
        }
        feedItem = (FeedItem) view.getTag();
        if (feedItem != null) {
            // Types 0 and 2 open through openNews; type 14 below uses openNewsWithOptions with
            // both flags false.
            if (feedItem.type == 0 || feedItem.type == 2) {
                NewsListView.openNews(this.listView, feedItem, false);
            } else if (feedItem.type == 1) {
                // Type 1 skips a null ChannelInfo and logs an analytics event. Type 3 below
                // instead requires a non-empty channel id and logs nothing.
                ChannelInfo channelInfo = (ChannelInfo) feedItem.data;
                if (channelInfo != null) {
                    Intent intent = new Intent(this.listView.getContext(), ContentListActivity.class);
                    intent.putExtra("source_type", 0);
                    intent.putExtra("channelid", channelInfo.id);
                    intent.putExtra("channelname", channelInfo.name);
                    NewsListView.startActivityFromList(this.listView, intent);
                    Analytics.logEvent(this.listView.getContext(), "clickNewsRecChn", "newslistview");
                }
            } else if (feedItem.type == 4) {
                NewsListView.startActivityFromList(this.listView, new Intent(this.listView.getContext(), ExploreActivity.class));
            } else if (feedItem.type == 3) {
                ChannelInfo channelInfo = (ChannelInfo) feedItem.data;
                if (!TextUtils.isEmpty(channelInfo.id)) {
                    Intent intent = new Intent(this.listView.getContext(), ContentListActivity.class);
                    intent.putExtra("channelid", channelInfo.id);
                    intent.putExtra("source_type", 0);
                    intent.putExtra("channelname", channelInfo.name);
                    NewsListView.startActivityFromList(this.listView, intent);
                }
            } else if (feedItem.type == 7 || feedItem.type == 8) {
                // For types 7 and 8, the data must be a NewsItem whose card is an AdInfo; an empty
                // click URL does nothing.
                AdInfo adInfo = (AdInfo) ((NewsItem) feedItem.data).card;
                String clickUrl = adInfo.clickUrl;
                if (!TextUtils.isEmpty(clickUrl)) {
                    // A URL ending in .apk starts a download named after the ad; for example, an
                    // ad named Foo saves as Foo.apk. Any other URL opens in the web view with the
                    // ad passed in a bundle.
                    if (clickUrl.endsWith(".apk")) {
                        Analytics.onEvent(this.listView.getContext(), "wellatroXDownloadFromList");
                        AdDownloadManager.downloadApk(this.listView.getContext(), adInfo, adInfo.name, adInfo.name + ".apk");
                    } else {
                        Intent intent = new Intent(this.listView.getContext(), HipuWebViewActivity.class);
                        intent.putExtra("url", clickUrl);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("card", adInfo);
                        intent.putExtra("result", bundle);
                        // A fresh UUID is set as the app's current page and sent in the intent.
                        // The click time goes out as cid and is reused in the landing-page report,
                        // so both carry the same timestamp.
                        String uuid = UUID.randomUUID().toString();
                        HipuApplication.getInstance().setCurrentPage(uuid);
                        intent.putExtra("uuid", uuid);
                        long currentTimeMillis = System.currentTimeMillis();
                        intent.putExtra("cid", currentTimeMillis);
                        NewsListView.startActivityFromList(this.listView, intent);
                        AdDownloadManager.reportEvent(adInfo, "click");
                        AdDownloadManager.reportLandingPageEvent(adInfo, currentTimeMillis, clickUrl);
                    }
                }
            } else if (feedItem.type == 14) {
                NewsListView.openNewsWithOptions(this.listView, feedItem, false, false);
            }
        }
    }
}
