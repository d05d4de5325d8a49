/*
 * Sets the content layout's listAdapter on its list view; ContentWebViewClient posts it 600 ms
 * after a page finishes.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsContentLayout;

class SetAdapterRunnable implements Runnable {
	final ContentWebViewClient webViewClient;
	SetAdapterRunnable(ContentWebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}
	@Override
	public void run() {
		NewsContentLayout.getListView(webViewClient.layout).setAdapter(webViewClient.layout.listAdapter);
	}
}
