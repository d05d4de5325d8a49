/*
 * Calls the page's i_article function in the layout's WebView; the trailing void(0) keeps the
 * javascript: URL from replacing the page.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsContentLayout;

public class InitArticleRunnable implements Runnable {
	final NewsContentLayout layout;
	public InitArticleRunnable(NewsContentLayout layout) {
		this.layout = layout;
	}
	@Override
	public void run() {
		layout.webView.loadUrl("javascript:i_article();void(0)");
	}
}
