/*
 * Receives completion of requests started by JsBridge. For a WebViewApiTask it pairs the result
 * with the callback id the page gave and sends the response text back through sendJsCallback;
 * cancel and start events are ignored.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsContentLayout;

class JsRequestListener implements RequestCallback {

	JsRequestListener(JsBridge bridge) {
		this.bridge = bridge;
	}

	final JsBridge bridge;

	@Override
	public void onCancel() {
	}

	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onResult(Request request) {
		if (request instanceof WebViewApiTask) {
			WebViewApiTask proxyRequest = (WebViewApiTask) request;
			// The answered request's entry is taken out of callbackMap.
			String callbackId = (String) this.bridge.callbackMap.remove(proxyRequest);
			String result = proxyRequest.getResponse();
			NewsContentLayout.sendJsCallback(this.bridge.contentLayout, callbackId, result);
		}
	}
}
