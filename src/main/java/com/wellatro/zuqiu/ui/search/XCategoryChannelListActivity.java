package com.wellatro.zuqiu.ui.search;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * Channels by category, with booking; opened from the sidebar's explore button.
 */
public class XCategoryChannelListActivity extends HipuBaseActivity {
}
