package com.wellatro.zuqiu.ui.sidebar;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * Edits the user's booked channels.
 */
public class UserChannelEditActivity extends HipuBaseActivity {
}
