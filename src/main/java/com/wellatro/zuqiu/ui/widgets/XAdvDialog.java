/*
 * Builds its whole view in the constructor and then loads the given URL. A JavaScript-enabled
 * WebView fills a FrameLayout, with a centered progress bar and a close label in the top-right
 * corner stacked over it. The chrome client and the JS bridge each receive this dialog, and the
 * bridge also receives the chrome client. getProgressView exposes the bar and downloadApp starts a
 * download, both as static methods taking the dialog.
 */
package com.wellatro.zuqiu.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.zuqiu.R;

import unnamed.AdDownloadManager;
import unnamed.AdInfo;
import unnamed.XAdvCloseClickListener;
import unnamed.XAdvJsBridge;
import unnamed.XAdvWebChromeClient;

/**
 * A dialog showing the promotions page, with a progress view until the page is loaded; the page's
 * downloadAction (JS object "container") downloads an app.
 */
public class XAdvDialog extends Dialog {

	private final View progressView;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public XAdvDialog(Activity activity, String url) {
		super(activity);
		FrameLayout root = new FrameLayout(activity);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		XAdvWebChromeClient chromeClient = new XAdvWebChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		webView.addJavascriptInterface(new XAdvJsBridge(this, chromeClient), "container");
		root.addView(webView);
		progressView = new ProgressBar(activity);
		// The bar is added after the WebView so the FrameLayout draws it on top, and the gravity
		// in its layout params centers it.
		root.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		TextView close = new TextView(activity);
		close.setId(R.id.btnClose);
		close.setText(R.string.question_close);
		close.setOnClickListener(new XAdvCloseClickListener(this));
		root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		webView.loadUrl(url);
		setContentView(root);
	}

	public static View getProgressView(XAdvDialog dialog) {
		return dialog.progressView;
	}

	// The app the page offers, downloaded as the list's app ads are, saved under its title.
	public static void downloadApp(XAdvDialog dialog, String url, String packageName, String title) {
		AdInfo ad = new AdInfo();
		ad.url = url;
		ad.packageName = packageName;
		ad.name = title;
		// The page's values are wrapped in a fresh AdInfo, and the title is passed both as is and
		// as the file name, so a title Foo gives Foo.apk.
		AdDownloadManager.downloadApk(dialog.getContext(), ad, title, title + ".apk");
	}
}
