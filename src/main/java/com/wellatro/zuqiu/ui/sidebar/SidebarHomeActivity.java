package com.wellatro.zuqiu.ui.sidebar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuSlideBaseFragementActivity;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AdActionListener;
import unnamed.AdTrackingManager;
import unnamed.ChannelLoader;
import unnamed.ExploreFragment;
import unnamed.FocusOverlayListener;
import unnamed.NewsListFragment;
import unnamed.RecommendDialogListener;
import unnamed.RemoveOverlayRunnable;
import unnamed.ResetStateTask;
import unnamed.SimpleDialogBuilder;
import unnamed.SidebarClickListener;
import unnamed.SidebarCloseListener;
import unnamed.SidebarClosedListener;
import unnamed.SidebarItemsListener;
import unnamed.SidebarLeftMenuFragment;
import unnamed.SidebarOpenListener;
import unnamed.SidebarOpenedListener;
import unnamed.SidebarRefreshRunnable;
import unnamed.SidebarRequestListener;
import unnamed.TipManager;

/**
 * The home screen: the news list of the chosen channel, with the channel sidebar on the left and
 * explore (ExploreFragment) as the right (secondary) menu.
 */
public class SidebarHomeActivity extends HipuSlideBaseFragementActivity implements AdActionListener {

	public SlidingMenu slidingMenu;
	public SidebarLeftMenuFragment sidebar;
	/**
	 * Set only by onChannelSelected in this class, when a pick closes the open menu.
	 */
	public boolean menuClosing = false;
	public ViewGroup overlayParent;
	public View overlayView;
	NewsListFragment newsList;
	TextView titleView;
	/**
	 * The arguments of a channel picked in the menu, applied to the news list once the menu closes.
	 */
	Bundle pendingArgs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sidebar_home);
		// The behind view holds the left channel menu. The right menu is set as the secondary menu
		// below.
		setBehindContentView(R.layout.sidebar_home_menu);
		titleView = (TextView) findViewById(R.id.txtChannelName);
		titleView.setText(R.string.main_page_channel);
		((SwipableVerticalLinearLayout) findViewById(R.id.swipper)).setOnSwipingListener(this);
		overlayParent = (ViewGroup) findViewById(R.id.menu_frame);

		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setSecondaryMenu(R.layout.sidebar_home_right_menu);
		// 60 dp converted to pixels. At density 2.0 this is 120 px.
		slidingMenu.setBehindOffset((int) (60 * getResources().getDisplayMetrics().density));
		slidingMenu.setOnOpenListener(new SidebarOpenListener(this));
		slidingMenu.setOnOpenedListener(new SidebarOpenedListener(this));
		slidingMenu.setOnCloseListener(new SidebarCloseListener(this));
		slidingMenu.setOnClosedListener(new SidebarClosedListener(this));

		Bundle args = new Bundle();
		// The home starts on -999 with source_type 1, the same mapping onChannelSelected uses.
		args.putString("channelid", "-999");
		args.putInt("source_type", 1);
		newsList = new NewsListFragment();
		newsList.setArguments(args);
		sidebar = new SidebarLeftMenuFragment();
		// commit() is asynchronous, so these fragments are not attached yet when onCreate returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, sidebar)
				.replace(R.id.right_menu_frame, new ExploreFragment())
				.replace(R.id.home_content, newsList).commit();
		// The singleton holds this listener until onDestroy clears it.
		AdTrackingManager.getInstance().setListener(new SidebarItemsListener(this));
		// The user's channels are fetched as the home opens, ahead of the menu.
		new ChannelLoader(new SidebarRequestListener(this)).load();
		// The recommend-friends tip is shown only when TipManager says it is due.
		if (TipManager.getInstance().shouldShowTip("tip_recommend_friends")) {
			new SimpleDialogBuilder().setTitle(getString(R.string.recommend_friends_tip)).setLeftText(getString(R.string.cancel))
					.setRightText(getString(R.string.recommend_to_friend)).setListener(new RecommendDialogListener(this)).build(this).show();
		}
	}

	// The server asks for a new sign-in: the old account's state is reset as the entry screen opens.
	@Override
	public void handleTopBroadcast(Intent intent) {
		if ("login_again".equals(intent.getStringExtra("action_type"))) {
			// The reset starts before the broadcast is passed to super.
			new ResetStateTask(this).execute();
		}
		super.handleTopBroadcast(intent);
	}

	// Back at the home, the promotions (update check's config) show their icon and, when due, their dialog.
	@Override
	public void onResume() {
		super.onResume();
		AdTrackingManager.getInstance().addAppRecommendIcon(this, (FrameLayout) findViewById(R.id.home_content));
		AdTrackingManager.getInstance().showAdDialog(this);
	}

	@Override
	public void onDestroy() {
		// The listener is cleared after super.onDestroy, so the singleton stops holding this
		// activity.
		super.onDestroy();
		AdTrackingManager.getInstance().setListener(null);
	}

	/**
	 * Shows the channel's list (-999 popular, -998 hot, else a booked channel); a pick made in the
	 * open menu is applied as the menu closes.
	 */
	public void onChannelSelected(String channelId, String title) {
		pendingArgs = new Bundle();
		pendingArgs.putString("channelid", channelId);
		// -999 maps to 1, -998 to 4, and any other channel to 0. For example, "12" maps to 0.
		pendingArgs.putInt("source_type", "-999".equals(channelId) ? 1 : "-998".equals(channelId) ? 4 : 0);
		titleView.setText(title);
		// With the menu open, the list waits for the menu to close. Otherwise the refresh is
		// posted and runs after the current event.
		if (slidingMenu.isMenuShowing()) {
			menuClosing = true;
			showContent();
		} else {
			titleView.post(new SidebarRefreshRunnable(this));
		}
	}

	public static void refreshContent(SidebarHomeActivity activity) {
		// The pending pick is applied once and then cleared. A second call with no new pick does
		// nothing.
		if (activity.pendingArgs != null) {
			activity.newsList.applyArguments(activity.pendingArgs);
			activity.pendingArgs = null;
		}
	}

	public void refreshNews() {
		newsList.refreshList();
	}

	public void refreshSidebar() {
		sidebar.onLeftMenuShow();
	}

	public void onMenu(View view) {
		toggle();
	}

	public static void dismissHint(SidebarHomeActivity activity) {
		new RemoveOverlayRunnable(activity).run();
	}

	/**
	 * Shows, over the menu, the tip to set a nickname and avatar; a tap or 5 s removes it.
	 */
	public static void showNicknameAvatarTip(SidebarHomeActivity activity) {
		// The old tip is removed first, so at most one tip is shown.
		dismissHint(activity);
		activity.overlayView = activity.getLayoutInflater().inflate(R.layout.sidebar_nickname_tip,
				activity.overlayParent, false);
		activity.overlayView.setOnClickListener(new SidebarClickListener(activity));
		activity.overlayView.setOnFocusChangeListener(new FocusOverlayListener(activity));
		activity.overlayParent.addView(activity.overlayView);
		// Taking focus lets FocusOverlayListener hear when focus is lost.
		activity.overlayView.requestFocus();
		// 5000 ms is the 5 s time limit.
		activity.overlayView.postDelayed(new RemoveOverlayRunnable(activity), 5000);
	}

	/** A swipe to the right opens the channel menu. */
	@Override
	public void onSwipeRight() {
		showMenu();
	}

	/** A swipe to the left opens the explore menu. */
	@Override
	public void onSwipeLeft() {
		showSecondaryMenu();
	}

	@Override
	public void onAdClicked() {
	}
}
