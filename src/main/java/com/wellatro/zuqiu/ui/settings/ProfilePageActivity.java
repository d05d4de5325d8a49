package com.wellatro.zuqiu.ui.settings;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * The signed-in user's profile page.
 */
public class ProfilePageActivity extends HipuBaseActivity {
}
