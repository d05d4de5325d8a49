package unnamed;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.zuqiu.ui.content.NewsContentLayout;

public class ContentWebChromeClient extends WebChromeClient {
	final NewsContentLayout layout;
	public ContentWebChromeClient(NewsContentLayout layout) {
		super();
		this.layout = layout;
	}
	/**
	 * Page alerts are only logged. Returning true tells WebView the alert was handled, so no
	 * dialog is shown, and the JsResult is confirmed so the page's script goes on.
	 */
	@Override 
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) { 
		Log.e(NewsContentLayout.getLogTag(), "webview alert:" + message);
		result.confirm();
		return true;
	} 
}
