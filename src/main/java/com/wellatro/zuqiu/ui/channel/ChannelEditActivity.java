package com.wellatro.zuqiu.ui.channel;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * Edits one channel (extras channelid, uuid); the editor belongs to a later issue.
 */
public class ChannelEditActivity extends HipuBaseActivity {
}
