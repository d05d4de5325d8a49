/*
 * When a page finishes, marks the layout's page as finished. Unless the layout is destroyed, it
 * then posts a SetAdapterRunnable on the list view, which attaches the list adapter 600 ms later.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.zuqiu.ui.content.NewsContentLayout;

public class ContentWebViewClient extends WebViewClient {
	final NewsContentLayout layout;
	public ContentWebViewClient(NewsContentLayout layout) {
		super();
		this.layout = layout;
	}
	@Override
    public void onPageFinished(WebView view, String url) {
        NewsContentLayout.setPageFinished(layout, true);
        // attach the related list shortly after the page has loaded
		if (!NewsContentLayout.isDestroyed(layout)) {
			NewsContentLayout.getListView(layout).postDelayed(
					new SetAdapterRunnable(this), 600);
		}
    }
}
