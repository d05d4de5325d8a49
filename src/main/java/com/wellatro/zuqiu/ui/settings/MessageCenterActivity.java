package com.wellatro.zuqiu.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AppSession;
import unnamed.MessageCenterCallback;
import unnamed.RecreateTask;

/**
 * The user's messages.
 */
public class MessageCenterActivity extends HipuBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(nightMode ? R.layout.message_center_layout_night : R.layout.message_center_layout);
		((SwipableVerticalLinearLayout) findViewById(R.id.swipper)).setOnSwipingListener(new MessageCenterCallback(this));
		// Opening the screen counts as reading, so the unread flag clears at once.
		AppSession.getInstance().hasUnread = false;
	}

	// A night mode switched while this screen was covered takes effect on return.
	@Override
	public void onResume() {
		super.onResume();
		if (app.nightMode != nightMode) {
			// Posted rather than recreated directly, so it runs after onResume has finished.
			findViewById(R.id.swipper).post(new RecreateTask(this));
		}
	}

	public void onBack(View view) {
		finish();
		overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
	}
}
