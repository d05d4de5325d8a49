/*
 * Shows an ad page in the inherited web view. The back button and the back key both blank the
 * page, report RESULT_OK and close the screen, and opening the screen logs a page view.
 */
package com.wellatro.zuqiu.ui.content;

import android.os.Bundle;
import android.view.View;

import unnamed.Analytics;

public class AdWebViewActivity extends HipuWebViewActivity {
    private static final String TAG = AdWebViewActivity.class.getSimpleName();

    @Override
    public void onBack(View v) {
        // Loads a blank page first so the ad page stops showing before the activity closes.
        webView.loadUrl("about:blank");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackPage(this, "PageAdWebView");
    }
}
