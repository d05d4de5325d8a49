package com.wellatro.zuqiu.ui.sidebar;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * The app's settings.
 */
public class SettingsActivity extends HipuBaseActivity {
}
