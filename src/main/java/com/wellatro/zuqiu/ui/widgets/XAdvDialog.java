package com.wellatro.zuqiu.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

/**
 * A dialog showing the promotions page.
 */
public class XAdvDialog extends Dialog {

	public XAdvDialog(Activity activity, String url) {
		super(activity);
		WebView webView = new WebView(activity);
		webView.loadUrl(url);
		setContentView(webView);
	}
}
