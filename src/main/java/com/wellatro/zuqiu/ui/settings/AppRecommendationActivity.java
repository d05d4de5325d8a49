package com.wellatro.zuqiu.ui.settings;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * Recommended apps.
 */
public class AppRecommendationActivity extends HipuBaseActivity {
}
