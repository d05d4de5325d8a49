/*
 * Lets a user pick channels during the guide and submits the new ones. onCreate takes the
 * session's recommended channels, counts those already marked selected, and records whether the
 * user has any booked channels. onNext requires at least three selections, collects the ids to
 * send and dispatches a CreateChannelApi whose callback was built with this activity.
 * handleChannelResult routes the response to onChannelsSubmitted. That method books the returned
 * channels, then either opens the home screen for a first-time user or marks the guide completed
 * and returns RESULT_OK. Public fields and static accessors expose this state to the adapter and
 * callback objects, which are built with this activity.
 */
package com.wellatro.zuqiu.ui.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.BookedChannelSet;
import unnamed.Channel;
import unnamed.ChannelListAdapter;
import unnamed.ChannelSubmitCallback;
import unnamed.CreateChannelApi;
import unnamed.Preferences;
import unnamed.RequestCallback;
import unnamed.UserInfo;

public class UserGuideAddChannelActivity extends HipuBaseActivity {
	/**
	 * Made visible by onNext while the create request is pending.
	 */
	public ProgressBar progressBar = null;

	/**
	 * Holds the ids actually sent by onNext, trimmed to length. onChannelsSubmitted reuses it for
	 * channel analytics.
	 */
	private String[] selectedChannelIds = null;

	/**
	 * Points to the session's recommendChannels list itself, so reading a Channel's selected flag
	 * here sees the same objects the session holds.
	 */
	public LinkedList guideChannels = null;

	/**
	 * Starts at the number of preselected recommended channels. onNext sizes its id array from
	 * this value, so it must stay equal to the number of channels whose selected flag is set.
	 */
	public int selectedCount = 0;

	int unusedCount = 0;

	public Button nextButton = null;

	public TextView channelCountText = null;

	public DisplayMetrics displayMetrics = null;

	ListView listView = null;

	/**
	 * True when the user had no booked channels at creation. It decides both which ids onNext
	 * sends and whether submission leads to the home screen or just closes this screen.
	 */
	boolean noPreviousChannels = false;

	int maxChannelsLimit = 70;

	public int maxChannels = 6;

	/**
	 * Built with this activity so the submit response can be routed back through
	 * handleChannelResult.
	 */
	RequestCallback requestCallback = new ChannelSubmitCallback(this);

	public static void handleChannelResult(UserGuideAddChannelActivity act, CreateChannelApi req) {
		act.onChannelsSubmitted(req);
	}

	private int minChannels = 5;

	private void onChannelsSubmitted(CreateChannelApi result) {
		LinkedList<Channel> channels = result.getChannels();
		// Channels are booked and pick events logged only for a non-empty response. endQA is
		// logged in every case.
		if (channels != null && channels.size() > 0) {
			AppSession.getInstance().getBookedChannels().addChannels(channels);
			AppSession.getInstance().hasPickedChannels = true;
			HipuApplication.getInstance().adEnabled = true;
			Analytics.onEvent(this, "newUserPickChannel", "channelCount", String
					.valueOf(channels.size()));
			Analytics.logChannelEvent(this, selectedChannelIds, null, "guide");
		}
		Analytics.onEvent(this, "endQA");
		// A first-time user goes straight to the home screen. A returning user gets guideCompleted
		// saved on their account and this screen closes with RESULT_OK.
		if (noPreviousChannels) {
			enterHome();
		} else {
			UserInfo info = AppSession.getInstance().getCurrentUser();
			info.guideCompleted = true;
			info.save();
			AppSession.getInstance().hasPickedChannels = true;
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			Analytics.onEvent(this, "UserPickChnFinished");
		}
	}

	public static boolean isNightMode(UserGuideAddChannelActivity activity) {
		return activity.nightMode;
	}

	private void showChannelTips() {
		TextView line1 = (TextView) findViewById(R.id.line1);
		TextView line2 = (TextView) findViewById(R.id.line2);
		String tip1 = getString(R.string.channel_tip_line1);
		String tip2 = getString(R.string.channel_tip_line2);

		SpannableStringBuilder line1Text = new SpannableStringBuilder(tip1);

		displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
		int size;
		// The tip's size is scaled by font density. For example, with scaledDensity 2.0 the first
		// four characters of line one become 40 px, or 60 px in test mode.
		if (HipuApplication.getInstance().isTestMode())
			size = (int) (30 * displayMetrics.scaledDensity);
		else
			size = (int) (20 * displayMetrics.scaledDensity);

		line1Text.setSpan(new AbsoluteSizeSpan(size), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		line1.setText(line1Text);

		SpannableStringBuilder line2Text = new SpannableStringBuilder(tip2);
		int color;
		color = Color.rgb(14, 111, 210);
		// Colours characters 6 to 7 of the second tip line (the end index is exclusive) with RGB
		// 14, 111, 210.
		line2Text.setSpan(new ForegroundColorSpan(color), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		line2.setText(line2Text);
	}

	public static boolean isNightModeFlag(UserGuideAddChannelActivity activity) {
		return activity.nightMode;
	}

	private void enterHome() {
		// The flag is stored before the home screen opens. The random uuid is set as the current
		// page and also passed to the new screen as an extra.
		Preferences.putBoolean("login_finished", true);
		setResult(RESULT_OK);
		Intent intent = new Intent(this, SidebarHomeActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(uuid);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		finish();
	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, replacing the exit animation with a slide to the
		// right and logging the cancel.
		overridePendingTransition(0, R.anim.slide_out_right);
		Analytics.onEvent(this, "newUserPickChnCancel");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, so it already holds false while the base class's onCreate
		// runs.
		imageSettingEnabled = false;
		super.onCreate(savedInstanceState);

		if (nightMode) {
			setContentView(R.layout.guide_add_channel_layout_night);
		} else {
			setContentView(R.layout.guide_add_channel_layout);
		}

		guideChannels = AppSession.getInstance().recommendChannels;
		if (guideChannels != null) {
			// The loop counts the preselected channels to seed selectedCount, which the count
			// label shows at once.
			for (Channel channel : (LinkedList<Channel>) guideChannels) {
				if (channel.selected) {
					selectedCount++;
				}
			}
		}

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		nextButton = (Button) findViewById(R.id.btnNext);
		channelCountText = (TextView) findViewById(R.id.txtChnCount);
		channelCountText.setText(String.valueOf(selectedCount));

		showChannelTips();

		BookedChannelSet bookedChannels = AppSession.getInstance().getBookedChannels();
		// A null or empty booked set both count as having no previous channels.
		if (bookedChannels == null || bookedChannels.size() <= 0) {
			noPreviousChannels = true;
		} else {
			noPreviousChannels = false;
		}

		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ChannelListAdapter(this));

		Analytics.trackPage(this, "PageAddChannel");
	}

	public void onNext(View view) {
		// Fewer than three selections only shows a toast, and nothing is sent.
		if (selectedCount < 3) {
			Toast.makeText(UserGuideAddChannelActivity.this, R.string.select_3_channels,
					Toast.LENGTH_LONG).show();
		} else {
			progressBar.setVisibility(View.VISIBLE);
			// Disabling the button stops a second click from sending a duplicate request while
			// this one is pending.
			nextButton.setEnabled(false);
			selectedChannelIds = new String[selectedCount];
			int k = 0;
			BookedChannelSet bookedChannels = AppSession.getInstance().getBookedChannels();
			for (int i = 0; i < guideChannels.size(); ++i) {
				Channel channel = (Channel) guideChannels.get(i);
				if (channel.selected) {
					// For example, with three selected channels of which one is already booked, a
					// returning user fills two of the three slots, and k ends at 2.
					if (noPreviousChannels) {
						// A first-time user sends every selected channel.
						selectedChannelIds[k++] = channel.id;
					} else if (bookedChannels != null) {
						// 只提交尚未订阅的频道
						if (!bookedChannels.contains(channel.id)) {
							selectedChannelIds[k++] = channel.id;
						}
					}
				}
			}
			// Booked channels that were skipped leave no empty slots.
			selectedChannelIds = Arrays.copyOf(selectedChannelIds, k);

			CreateChannelApi req = new CreateChannelApi(requestCallback);
			addListener(req);
			req.setChannelParams(selectedChannelIds, "user_guide");
			// The result reaches requestCallback, then handleChannelResult, and finally
			// onChannelsSubmitted.
			req.dispatch();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
