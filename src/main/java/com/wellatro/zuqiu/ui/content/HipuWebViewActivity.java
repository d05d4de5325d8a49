package com.wellatro.zuqiu.ui.content;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * Shows a web page (extra url).
 */
public class HipuWebViewActivity extends HipuBaseActivity {
}
