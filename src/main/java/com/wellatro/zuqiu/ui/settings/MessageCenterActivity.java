package com.wellatro.zuqiu.ui.settings;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * The user's messages.
 */
public class MessageCenterActivity extends HipuBaseActivity {
}
