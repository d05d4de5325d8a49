/*
 * Exposes methods that the article page's JavaScript calls through the WebView bridge. The UI
 * actions (comment, share, like and comment dialog) are handed to the news activity's UI thread as
 * runnables, because bridge calls arrive off that thread. get and post proxy network requests for
 * allowed URLs as WebViewApiTasks, each keyed in callbackMap to the page's callback id.
 * JsRequestListener later removes that entry and returns the response through sendJsCallback.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.wellatro.zuqiu.ui.content.NewsContentLayout;

import java.util.HashMap;

public class JsBridge {

	/**
	 * Maps each pending WebViewApiTask to the callback id the page gave for it.
	 */
	HashMap callbackMap;
	final NewsContentLayout contentLayout;
	private RequestCallback listener;
	/**
	 * Sent to the page's callback in place of a response when the URL check fails.
	 */
	private static final String ERROR_JSON = "{\"status\":\"error\", \"errorCode\":-1, \"reason\":\"Request url is not allow.\"}";

	private JsBridge(NewsContentLayout layout) {

		this.contentLayout = layout;
		callbackMap = new HashMap();
		this.listener = new JsRequestListener(this);
	}

	public JsBridge(NewsContentLayout layout, NewsContentAdapter adapter) {
		this(layout);
	}

	@JavascriptInterface
	public void commentView() {
		contentLayout.newsActivity.runOnUiThread(new CommentRunnable(this));
	}

	@JavascriptInterface
	public void shareView() {
		contentLayout.newsActivity.runOnUiThread(new ShareRunnable(this));
	}

	@JavascriptInterface
	public void like() {
		contentLayout.newsActivity.runOnUiThread(new LikeRunnable(this));
	}

	@JavascriptInterface
	public void commentDialog(final String requestId) {
		contentLayout.newsActivity.runOnUiThread(new LoginRunnable(this, requestId));
	}

	@JavascriptInterface
	public void get(String callbackId, String url) {
		if (NewsContentLayout.isUrlAllowed(contentLayout, url)) {
			// get passes 0 and a null body, while post passes 1 and the page's body.
			WebViewApiTask request = new WebViewApiTask(url, null, 0, this.listener);
			// Stored before dispatch, so the id is already there when onResult looks it up.
			this.callbackMap.put(request, callbackId);
			request.dispatch();
			return;
		}
		// A rejected URL gets the error JSON under the same callback id, and no request is made.
		NewsContentLayout.sendJsCallback(contentLayout, callbackId, ERROR_JSON);
	}

	@JavascriptInterface
	public void post(String callbackId, String url,
			String body) {
		if (NewsContentLayout.isUrlAllowed(contentLayout, url)) {
			WebViewApiTask request = new WebViewApiTask(url, body, 1, this.listener);
			this.callbackMap.put(request, callbackId);
			request.dispatch();
			return;
		}
		NewsContentLayout.sendJsCallback(contentLayout, callbackId, ERROR_JSON);
	}
}
