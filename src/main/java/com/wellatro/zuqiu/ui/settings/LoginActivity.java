package com.wellatro.zuqiu.ui.settings;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * Account sign-in screen (name and password).
 */
public class LoginActivity extends HipuBaseActivity {
}
