/*
 * Holds one article page: a WebView that renders the article into an HTML template, and a ListView
 * fed by NewsContentAdapter with related news, channels and comments. setWebAndListView must run
 * first, since it creates the adapter and sets up the WebView with two JavaScript interfaces, its
 * clients and a scroll listener. setNewsData then resets the page state, parses the item's content
 * JSON, fills the related lists and loads the built HTML. The static helpers give web clients and
 * bridges access to private flags, the scroll position, URL checks and callbacks posted to the
 * WebView. reset blanks the page and detaches the list.
 */
package com.wellatro.zuqiu.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;

import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentData;
import unnamed.ContentWebChromeClient;
import unnamed.ContentWebViewClient;
import unnamed.JsBridge;
import unnamed.JsCallbackRunnable;
import unnamed.JsonUtils;
import unnamed.LogUtils;
import unnamed.NewsContentAdapter;
import unnamed.NewsItem;
import unnamed.NewsWebJsInterface;
import unnamed.RelatedItem;
import unnamed.ScrollToRunnable;
import unnamed.ShareDialogCallback;
import unnamed.UrlWhitelistConfig;

/**
 * One page of the article screen: the article rendered from the page template in a WebView, and
 * under it a list of related news, channels and comments (NewsContentAdapter).
 */
public class NewsContentLayout extends FrameLayout {
    private static final String TAG = NewsContentLayout.class.getSimpleName();
    // Text zoom of the font sizes 0 to 3 (small to super-large).
    private static final int[] TEXT_ZOOM = { 85, 100, 115, 130 };

    public WebView webView = null;
    /**
     * Always set together with newsActivity, to the same activity.
     */
    public NewsActivity activity = null;
    public NewsActivity newsActivity = null;
    /**
     * Set together with newsItem, to the same item.
     */
    public NewsItem card = null;
    public NewsItem newsItem = null;
    public boolean isNightMode = false;
    public NewsContentAdapter listAdapter = null;
    /**
     * The sum of the three counts below, recomputed in fillRelated. Example: 3 news, 1 channel and
     * 2 comments give 6.
     */
    public int itemCount = 0;
    public int newsCount = 0;
    public int channelCount = 0;
    public int commentCount = 0;
    public LinkedList relatedNewsItems = new LinkedList();
    public LinkedList relatedChannelItems = new LinkedList();
    public LinkedList relatedComments = new LinkedList();
    public long lastEventTime = 0;
    /**
     * The WebView's vertical scroll, saved by onLeave or reported from the page through
     * saveScrollTop.
     */
    public int scrollPosition = 0;
    private ListView listView = null;
    private ShareDialogCallback shareCallback = null;
    /**
     * Both flags are cleared for each article and set from outside through setPageFinished and
     * setLoadFinished.
     */
    private boolean pageFinished = false;
    private boolean loadFinished = false;
    /**
     * Set by reset and cleared by setNewsData, so isDestroyed tells a blanked page from a live
     * one.
     */
    private boolean destroyed = false;
    /**
     * Limits the share tip to once per article; setNewsData clears it.
     */
    private boolean shareTipShown = false;

    public NewsContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Night mode is read once, at construction.
        isNightMode = HipuApplication.getInstance().nightMode;
    }

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public void setWebAndListView(WebView webView, ListView listView) {
        this.webView = webView;
        this.listView = listView;
        listAdapter = new NewsContentAdapter(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ContentWebViewClient(this));
        webView.setWebChromeClient(new ContentWebChromeClient(this));
        webView.addJavascriptInterface(new NewsWebJsInterface(this, listAdapter), "hipu");
        webView.addJavascriptInterface(new JsBridge(this, listAdapter), "container");
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                // Past half of the page the reader is offered sharing, once per article.
                if (shareCallback != null && !shareTipShown && y > 0 && y * 2 > NewsContentLayout.this.webView.getContentHeight()) {
                    shareTipShown = true;
                    shareCallback.showShareTip();
                }
            }
        });
        // Applies the current font size as part of setup.
        refreshFontSize();
    }

    /**
     * Renders the item in the template: {{title}}, {{source}}, {{date}} and {{body}} (the
     * document's text, a paragraph per line) are filled in, {{images}} gets its pictures (a tap
     * opens the slideshow), {{article}} gets the document's JSON.
     * Without content only the title shows until the document arrives.
     */
    public void setNewsData(String template, NewsItem item, String channelId, String keywords, NewsActivity act,
            boolean fetched, boolean refineView) {
        activity = act;
        newsActivity = act;
        newsItem = item;
        card = item;
        // Everything left from the previous article is cleared before the new one is parsed, and
        // the adapter is told at once so the old related rows disappear.
        destroyed = false;
        pageFinished = false;
        loadFinished = false;
        shareTipShown = false;
        relatedNewsItems.clear();
        relatedChannelItems.clear();
        relatedComments.clear();
        newsCount = 0;
        channelCount = 0;
        commentCount = 0;
        itemCount = 0;
        listAdapter.notifyDataSetChanged();
        JSONObject article = new JSONObject();
        // Empty content keeps an empty JSON object, so title, source and date fall back to the
        // item's own fields and the body is empty.
        if (!TextUtils.isEmpty(item.content)) {
            try {
                // A leading [OFFLINE] or [OFFLINE_IMAGE] tag is stripped before parsing, so
                // "[OFFLINE]{...}" parses as "{...}". Bad JSON is logged and the page is built
                // from the empty object.
                article = new JSONObject(item.content.replaceFirst("^\\[OFFLINE(_IMAGE)?\\]", ""));
            } catch (JSONException e) {
                LogUtils.w(TAG, "bad content of " + item.docId);
            }
        }
        fillRelated(article);
        String text = article.optString("content", "");
        StringBuilder body = new StringBuilder();
        // Each non-blank line becomes one trimmed, escaped paragraph: "a\n\n b" gives
        // <p>a</p><p>b</p>.
        for (String line : text.split("\n")) {
            if (line.trim().length() > 0) {
                body.append("<p>").append(escape(line.trim())).append("</p>");
            }
        }
        JSONArray pictures = article.optJSONArray("image_urls");
        StringBuilder images = new StringBuilder();
        // Each picture's onclick calls hipu.image with its own src and the total count, so with 3
        // pictures every tap passes 3.
        for (int i = 0; pictures != null && i < pictures.length(); i++) {
            images.append("<img src=\"").append(escape(pictures.optString(i))).append("\" onclick=\"hipu.image(this.src, ")
                    .append(pictures.length()).append(")\">");
        }
        // With no template, a minimal title, source line and body is used, which has no {{images}}
        // or {{article}} slots. Text values are escaped, while {{body}} and {{images}} go in as
        // built HTML. "</" in the JSON becomes "<\/", so the JSON cannot close an enclosing script
        // tag.
        String html = (template != null ? template : "<h1>{{title}}</h1><p>{{source}} {{date}}</p>{{body}}")
                .replace("{{title}}", escape(article.optString("title", item.title)))
                .replace("{{source}}", escape(article.optString("source", item.source)))
                .replace("{{date}}", escape(article.optString("date", item.date)))
                .replace("{{docid}}", escape(item.docId))
                .replace("{{body}}", body.toString())
                .replace("{{images}}", images.toString())
                .replace("{{article}}", article.toString().replace("</", "<\\/"));
        // The asset base URL lets the template load assets by relative path. isUrlAllowed always
        // allows that prefix.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    /**
     * The related list under the page, from the document: related_docs (news), related_channels
     * (a channel with one of its news) and related_comments.
     */
    private void fillRelated(JSONObject article) {
        JSONArray docs = article.optJSONArray("related_docs");
        for (int i = 0; docs != null && i < docs.length(); i++) {
            // Each related doc becomes a NewsItem. A missing array adds nothing.
            relatedNewsItems.add(NewsItem.fromJson(docs.optJSONObject(i)));
        }
        JSONArray channels = article.optJSONArray("related_channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            RelatedItem related = new RelatedItem();
            // Each related channel keeps its id and name, plus the docid and title of one of its
            // articles.
            related.channelId = JsonUtils.getString(channels.optJSONObject(i), "channel_id");
            related.channelName = JsonUtils.getString(channels.optJSONObject(i), "name");
            related.docId = JsonUtils.getString(channels.optJSONObject(i), "docid");
            related.title = JsonUtils.getString(channels.optJSONObject(i), "title");
            relatedChannelItems.add(related);
        }
        JSONArray comments = article.optJSONArray("related_comments");
        for (int i = 0; comments != null && i < comments.length(); i++) {
            relatedComments.add(CommentData.fromJson(comments.optJSONObject(i)));
        }
        newsCount = relatedNewsItems.size();
        channelCount = relatedChannelItems.size();
        commentCount = relatedComments.size();
        // The adapter is notified again once the counts are known.
        itemCount = newsCount + channelCount + commentCount;
        listAdapter.notifyDataSetChanged();
    }

    private static String escape(String s) {
        // & is replaced first so the entities added after it are not escaped twice: "a<b" becomes
        // "a&lt;b". Null gives an empty string.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void showLoadFailed(NewsActivity act) {
        // Only the activity is updated here. The item and the related lists keep their current
        // values.
        activity = act;
        newsActivity = act;
        webView.loadDataWithBaseURL("file:///android_asset/", "<p style=\"text-align:center;margin-top:40%\">"
                + getContext().getString(R.string.news_load_failed) + "</p>", "text/html", "utf-8", null);
    }

    public void refreshFontSize() {
        int size = HipuApplication.getInstance().fontSize;
        // The size is clamped into 0 to 3: size -1 gives 85, size 2 gives 115 and size 9 gives
        // 130.
        webView.getSettings().setTextZoom(TEXT_ZOOM[Math.max(0, Math.min(size, TEXT_ZOOM.length - 1))]);
    }

    public void setOnWebViewScrollToListener(ShareDialogCallback callback) {
        shareCallback = callback;
    }

    // Leaving the article: its scroll position is kept for a return to it.
    public void onLeave() {
        // Kept in pixels from the WebView's scrollY.
        scrollPosition = webView.getScrollY();
    }

    public void reset() {
        // The page is marked destroyed before about:blank loads, so callbacks from the old page
        // can check isDestroyed. The list loses its adapter until it is set again.
        destroyed = true;
        webView.stopLoading();
        webView.loadUrl("about:blank");
        listView.setAdapter(null);
    }

    public void showChannel(String channelId, String channelName) {
        Intent intent = new Intent(getContext(), ContentListActivity.class);
        // With a channel id the channel itself opens, with source_type 0. Without one, the name is
        // used as search keywords, with source_type 3.
        if (!TextUtils.isEmpty(channelId)) {
            intent.putExtra("source_type", 0);
            intent.putExtra("channelid", channelId);
            intent.putExtra("channelname", channelName);
        } else {
            intent.putExtra("source_type", 3);
            intent.putExtra("keywords", channelName);
            intent.putExtra("channelname", channelName);
        }
        // Each opened list gets a new random uuid, which is set as the current page and passed
        // along.
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(uuid);
        intent.putExtra("uuid", uuid);
        getContext().startActivity(intent);
    }

    public void openChannel(String channelId, String channelName) {
        showChannel(channelId, channelName);
    }

    public static String getLogTag() {
        return TAG;
    }

    // A picture of the article opens on its own page.
    public static void showSlideImage(NewsContentLayout layout, String url, int count) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(layout.getContext(), SlideViewActivity.class);
        intent.putExtra("card", layout.newsItem);
        intent.putExtra("url", url);
        intent.putExtra("count", count);
        layout.getContext().startActivity(intent);
    }

    public static void setLoadFinished(NewsContentLayout layout, boolean finished) {
        layout.loadFinished = finished;
    }

    public static void setPageFinished(NewsContentLayout layout, boolean finished) {
        layout.pageFinished = finished;
    }

    public static boolean isDestroyed(NewsContentLayout layout) {
        return layout.destroyed;
    }

    public static void printWebLog(NewsContentLayout layout, String log) {
        LogUtils.d(TAG, "web log of " + (layout.newsItem != null ? layout.newsItem.docId : null) + ": " + log);
    }

    public static void handleScrollTo(NewsContentLayout layout) {
        // Posted to the WebView, so the scroll runs on its thread after the work already queued.
        layout.webView.post(new ScrollToRunnable(layout));
    }

    public static void saveScrollTop(NewsContentLayout layout, String docId, int offset) {
        // Ignored unless the docid is the article shown now, so a late report from a previous page
        // cannot overwrite the position.
        if (layout.newsItem != null && TextUtils.equals(layout.newsItem.docId, docId)) {
            layout.scrollPosition = offset;
        }
    }

    public static boolean isUrlAllowed(NewsContentLayout layout, String url) {
        // A null url is refused and asset pages are always allowed. Everything passes while
        // allUrlsEnabled is set. Otherwise the whole url must match one of the whitelist regexes,
        // since String.matches needs a full match.
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/") || UrlWhitelistConfig.allUrlsEnabled) {
            return true;
        }
        for (String pattern : UrlWhitelistConfig.urlWhitelistPatterns) {
            if (url.matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    public static void sendJsCallback(NewsContentLayout layout, String callbackId, String result) {
        // Posted so the callback reaches the WebView on its own thread, whatever thread calls
        // this.
        layout.webView.post(new JsCallbackRunnable(layout, callbackId, result));
    }

    public static ListView getListView(NewsContentLayout layout) {
        return layout.listView;
    }

    // The related list takes taps once the page has finished loading.
    public static boolean isClickDisabled(NewsContentLayout layout) {
        return !layout.pageFinished;
    }
}
