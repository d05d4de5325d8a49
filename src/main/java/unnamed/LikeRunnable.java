/*
 * On the UI thread, forwards the page's like call to onLikeClicked, but only if the WebView's
 * current URL passes isUrlAllowed.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsContentLayout;

class LikeRunnable implements Runnable {
	LikeRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	final JsBridge bridge;

	@Override
	public void run() {
		if (NewsContentLayout.isUrlAllowed(bridge.contentLayout, bridge.contentLayout.webView.getUrl()))
			this.bridge.contentLayout.newsActivity.onLikeClicked(null);
	}
}
