/*
 * Bridge that the article page's JavaScript calls. Each @JavascriptInterface method acts on the
 * owning NewsContentLayout and its activity: it opens related articles or links, shows channels
 * and slide images, sends likes, and passes load state, scroll offsets and page logs back. Each
 * screen started from here gets a fresh random page id, which is set as the app's current page and
 * put in the intent under uuid.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.content.HipuWebViewActivity;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.content.NewsContentLayout;

import java.util.UUID;

public class NewsWebJsInterface {
    final NewsContentLayout contentLayout;

    private NewsWebJsInterface(NewsContentLayout layout) {
        contentLayout = layout;
    }

    public NewsWebJsInterface(NewsContentLayout layout, NewsContentAdapter adapter) {
        this(layout);
    }

    @JavascriptInterface
    public void back() {
        // Checks that the activity exists and is not finishing, so a late page call does not press
        // back on a closing screen.
        if (contentLayout.activity != null && !contentLayout.activity.isFinishing()){
            contentLayout.activity.onBackPressed();
        }
    }

    @JavascriptInterface
    public void channel(String channelId, String channelname) {
        Log.v(NewsContentLayout.getLogTag(), "show recommend Channel: \nchannelId=" + channelId + "  channelname="+channelname);
        contentLayout.showChannel(channelId, channelname);
        // With no channel id, the name is logged as a keyword event instead.
        if (!TextUtils.isEmpty(channelId))
            Analytics.onEvent(contentLayout.activity, "clickDocRecChn", "channelId", channelId);
        else
            Analytics.onEvent(contentLayout.activity, "clickDocKeyword", "keyword", channelname);
    }

    @JavascriptInterface
    public void doc(String docId, String channelId, String eventName) {
        Log.v(NewsContentLayout.getLogTag(), "show related doc:" + docId);

        Intent intent = new Intent(contentLayout.activity, NewsActivity.class);
        intent.putExtra("source_type", 6);

        intent.putExtra("docid", docId);
        AppSession.getInstance().currentDocument = null;
        String pageId = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(pageId);
        intent.putExtra("uuid", pageId);
        contentLayout.activity.startActivity(intent);

        ContentValues values = new ContentValues();
        if (contentLayout.card != null)
            values.put("srcDoc", contentLayout.card.docId);
        values.put("docId", docId);
        if (!TextUtils.isEmpty(channelId)) {
            values.put("channelId", channelId);
        }
        Log.v(NewsContentLayout.getLogTag(), "event name:"+eventName);
        // A card with displayType 5 or 4 labels the event topic; any other type, or no card,
        // labels it newsContentView.
        String from = contentLayout.card != null
                && (contentLayout.card.displayType == 5 || contentLayout.card.displayType == 4) ? "topic" : "newsContentView";
        Analytics.onEvent(contentLayout.activity, eventName, from, values);
    }

    @JavascriptInterface
    public void image(String url, int len) {
        Log.v(NewsContentLayout.getLogTag(), "show slide image:" + url);
        NewsContentLayout.showSlideImage(contentLayout, url, len);
    }

    @JavascriptInterface
    public void like(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Sent with no callback, so the outcome is not observed here; an empty id sends
            // nothing.
            LikeRequest action = new LikeRequest(null);
            action.setDocId(id);
            action.dispatch();
        }
    }

    @JavascriptInterface
    public void link(String url) {
        Log.v(NewsContentLayout.getLogTag(), "show source linkage:" + url);
        // Empty urls are ignored; any other url opens in HipuWebViewActivity.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(contentLayout.activity, HipuWebViewActivity.class);
            intent.putExtra("url", url);
            String pageId = UUID.randomUUID().toString();
            HipuApplication.getInstance().setCurrentPage(pageId);
            intent.putExtra("uuid", pageId);
            contentLayout.activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void loadFinished(int jsCallback) {
        Log.e(NewsContentLayout.getLogTag(), "***** js called back, load finished:" + jsCallback);
        // Only a callback value of 0 counts as finished; any other number marks the load as not
        // finished.
        NewsContentLayout.setLoadFinished(contentLayout, jsCallback == 0);
    }

    @JavascriptInterface
    public void moreComment(String tab) {
        Log.v(NewsContentLayout.getLogTag(), "show more comment called");
        contentLayout.activity.onCommentClicked(null);
        Analytics.onEvent("docShowMoreComment");
    }

    @JavascriptInterface
    public void printLog(String log) {
        Log.w("js log", "web log:" + log);
        // Page logs are written to logcat and also handed to the layout.
        NewsContentLayout.printWebLog(contentLayout, log);
    }

    @JavascriptInterface
    public void refresh() {
        Log.v(NewsContentLayout.getLogTag(), "refresh called:");
        contentLayout.activity.requestCurrentNews();
    }

    @JavascriptInterface
    public void scrollTo() {
        NewsContentLayout.handleScrollTo(contentLayout);
    }

    @JavascriptInterface
    public void setScrollTop(int offset) {
        // Stores the offset under the current card's doc id, so card must be set when the page
        // reports scrolling.
        NewsContentLayout.saveScrollTop(contentLayout, contentLayout.card.docId, offset);
    }
}
