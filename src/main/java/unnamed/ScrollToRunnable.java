/*
 * Scrolls the layout's WebView to the layout's saved scrollPosition, at x 0, when run.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsContentLayout;

public class ScrollToRunnable implements Runnable {
	final NewsContentLayout layout;
	public ScrollToRunnable(NewsContentLayout layout) {
		this.layout = layout;
	}
	@Override
	public void run() {
		layout.webView.scrollTo(0, layout.scrollPosition);
	}
}
