/*
 * Loads the url extra in a WebView with JavaScript on and a plain WebViewClient. Back first walks
 * the page history, then closes the screen.
 */
package com.wellatro.zuqiu.ui.content;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * Shows a web page (extra url).
 */
public class HipuWebViewActivity extends HipuBaseActivity {
	protected WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		setContentView(R.layout.hipu_webview_layout);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the page open in this screen.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Only at the first page of the history does Back finish the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			onBack(null);
		}
	}
}
