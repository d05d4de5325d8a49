/*
 * Robolectric tests cover the home screen's sliding sidebar: the user header, the fixed and
 * promotion rows, the booked channel list, and how that list reloads. Before each test the stub
 * server is started, AppSession's channelsChanged flag is cleared and the booked channels are
 * emptied, so each test books its own channels through guestWith. guestWith creates a guest, makes
 * it the session user and books the given channel ids on the server. channelRow adds one to the
 * position for the list header. The tests wait on the adapter count and the channelsLoading flag
 * because the sidebar fills its list after the screen opens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.HipuWebViewActivity;
import com.wellatro.zuqiu.ui.guide.NormalLoginActivity;
import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;
import com.wellatro.zuqiu.ui.settings.FavoriteSearchActivity;
import com.wellatro.zuqiu.ui.settings.MessageCenterActivity;
import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;
import com.wellatro.zuqiu.ui.settings.ReadingHistoryActivity;
import com.wellatro.zuqiu.ui.sidebar.SettingsActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.sidebar.UserChannelEditActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class SidebarHomeTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		AppSession.getInstance().channelsChanged = false;
		// An empty list makes every test start with no booked channels, whatever an earlier test
		// left.
		AppSession.getInstance().getBookedChannels().setChannels(new java.util.LinkedList());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs a new guest in (the session's user and cookie) with these channels booked. */
	private static UserInfo guestWith(String... channelIds) throws Exception {
		GuestCreateRequest guest = new GuestCreateRequest(null);
		// The "HG_" prefix with a nanoTime suffix gives each call a new guest id.
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
		CreateChannelApi book = new CreateChannelApi(null);
		book.setChannelParams(channelIds, "user_guide");
		book.execute();
		return guest.getUser();
	}

	private static SidebarHomeActivity openHome() {
		Intent intent = new Intent().putExtra("uuid", "home");
		return Robolectric.buildActivity(SidebarHomeActivity.class, intent).setup().get();
	}

	private static void swipe(View v, float fromX, float toX) {
		// All three events share the down time t and are spaced 50 ms apart; the move lands
		// midway, so a swipe from 10 to 300 moves through 155.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** The sidebar's row for channel position i (the list's first row is the header). */
	private static View channelRow(SidebarHomeActivity home, int i) {
		ListView list = (ListView) home.sidebar.getView().findViewById(R.id.listView);
		// Position i + 1 skips the header row, so channel 0 is adapter position 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void sidebarShowsTheUserAndBookedChannelsAndSwitchesChannel() throws Exception {
		guestWith("1001", "1002");
		// One promotion entry is stored before the home opens. It is cleared at the end of the
		// test so later tests see no promotion row.
		Preferences.putString("PromotionsChannel", "[{\"name\":\"活动\",\"url\":\"http://promo.example/a\"}]");
		SidebarHomeActivity home = openHome();

		// A swipe from x 10 to x 300 across the swipe area must open the menu.
		swipe(home.findViewById(R.id.swipper), 10, 300);
		assertTrue(home.slidingMenu.isMenuShowing());
		GuestEntryTest.waitFor(() -> home.sidebar.channelAdapter.getCount() == 2);

		View menu = home.sidebar.getView();
		assertEquals(home.getString(R.string.guest), ((TextView) menu.findViewById(R.id.profile_name)).getText().toString());
		assertEquals(home.getString(R.string.main_page_channel), title(menu.findViewById(R.id.popularChn)));
		assertEquals(home.getString(R.string.hot_news_channel), title(menu.findViewById(R.id.hotChn)));
		assertEquals(home.getString(R.string.profile_favorite), title(menu.findViewById(R.id.favorite_chn)));
		// The first booked channel, 1001, must be listed under the title "中超".
		assertEquals("中超", title(channelRow(home, 0)));

		// the promotion row follows favorites and opens its url
		View favorites = menu.findViewById(R.id.favorite_chn);
		// The promotion row is taken as the view right after the favorites row under the same
		// parent.
		ViewGroup header = (ViewGroup) favorites.getParent();
		View promo = header.getChildAt(header.indexOfChild(favorites) + 1);
		assertEquals("活动", title(promo));
		promo.performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(HipuWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://promo.example/a", web.getStringExtra("url"));

		View second = channelRow(home, 1);
		String name = title(second);
		ListView list = (ListView) menu.findViewById(R.id.listView);
		// Position 2 is channel 1, that is 1002, once the header is counted; choosing it closes
		// the menu and shows its name in the title bar.
		list.performItemClick(second, 2, 2);
		assertFalse(home.slidingMenu.isMenuShowing());
		assertEquals(name, ((TextView) home.findViewById(R.id.txtChannelName)).getText().toString());
		assertEquals("1002", home.sidebar.currentChannelId);

		// the channel already shown only toggles the menu
		home.findViewById(R.id.btnMenu).performClick();
		assertTrue(home.slidingMenu.isMenuShowing());
		list.performItemClick(channelRow(home, 1), 2, 2);
		assertFalse(home.slidingMenu.isMenuShowing());
		Preferences.putString("PromotionsChannel", null);
	}

	@Test
	public void anotherAccountSignedInWhileTheHomeWasCoveredReturnsItToPopular() throws Exception {
		guestWith("1001", "1002");
		ActivityController<SidebarHomeActivity> controller = Robolectric.buildActivity(SidebarHomeActivity.class,
				new Intent().putExtra("uuid", "home")).setup();
		SidebarHomeActivity home = controller.get();
		// The test waits for loading to end as well as for the count, so the click below is not
		// made while a load is still running.
		GuestEntryTest.waitFor(() -> home.sidebar.channelAdapter.getCount() == 2 && !home.sidebar.channelsLoading);
		ListView list = (ListView) home.sidebar.getView().findViewById(R.id.listView);
		list.performItemClick(channelRow(home, 1), 2, 2);
		assertEquals("1002", home.sidebar.currentChannelId);

		// The home is covered by pause and stop while a different guest with only 1002 booked
		// signs in. After restart and resume the current channel id must be "-999", not 1002.
		controller.pause().stop();
		guestWith("1002");
		controller.restart().resume();
		assertEquals("-999", home.sidebar.currentChannelId);
	}

	@Test
	public void sidebarButtonsOpenTheirScreens() throws Exception {
		guestWith("1001");
		SidebarHomeActivity home = openHome();
		home.toggle();
		GuestEntryTest.waitFor(() -> home.sidebar.channelAdapter.getCount() == 1 && !home.sidebar.channelsLoading);
		View menu = home.sidebar.getView();
		ShadowActivity shadow = shadowOf(home);

		menu.findViewById(R.id.profile_name).performClick();
		// Clicking the name starts the login screen for a result rather than as a plain start.
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(NormalLoginActivity.class.getName(), login.intent.getComponent().getClassName());

		// another account signed in: its channels replace the guest's
		guestWith("1002", "1003");
		// A RESULT_OK carrying AccountChanged makes the sidebar reload, so the new account's two
		// channels replace the guest's one.
		shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("AccountChanged", true));
		GuestEntryTest.waitFor(() -> home.sidebar.channelAdapter.getCount() == 2);
		assertEquals(2, home.sidebar.channelAdapter.getCount());

		// The two arrays are parallel: buttons[i] must start screens[i], so both keep the same
		// order and length.
		int[] buttons = { R.id.pushMessage, R.id.btnSetting, R.id.btnEdit, R.id.btn_explore, R.id.favorite_chn, R.id.history_chn };
		Class<?>[] screens = { MessageCenterActivity.class, SettingsActivity.class, UserChannelEditActivity.class,
				XCategoryChannelListActivity.class, FavoriteSearchActivity.class, ReadingHistoryActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}

		// The current user is given a username before the icon click, and the icon is then
		// expected to open the profile page.
		AppSession.getInstance().getCurrentUser().username = "fan01";
		menu.findViewById(R.id.profile_icon).performClick();
		assertEquals(ProfilePageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void channelsBookedElsewhereReloadWhenTheMenuOpens() throws Exception {
		guestWith("1001");
		SidebarHomeActivity home = openHome();
		GuestEntryTest.waitFor(() -> home.sidebar.channelAdapter.getCount() == 1 && !home.sidebar.channelsLoading);

		CreateChannelApi book = new CreateChannelApi(null);
		// A channel is booked behind the home's back, and channelsChanged is set. Opening the menu
		// must reload the list to two channels and clear the flag.
		book.setChannelParams(new String[] { "1002" }, "search");
		book.execute();
		AppSession.getInstance().channelsChanged = true;
		home.toggle();
		GuestEntryTest.waitFor(() -> home.sidebar.channelAdapter.getCount() == 2);
		assertEquals(2, home.sidebar.channelAdapter.getCount());
		assertFalse(AppSession.getInstance().channelsChanged);
	}

	@Test
	public void aFailedChannelLoadKeepsTheShownChannels() throws Exception {
		guestWith("1001");
		SidebarHomeActivity home = openHome();
		GuestEntryTest.waitFor(() -> home.sidebar.channelAdapter.getCount() == 1);

		// With the server stopped, the reload fails: the shown channel stays and channelsChanged
		// stays true, so a later opening can try again.
		server.stop();
		AppSession.getInstance().channelsChanged = true;
		home.toggle();
		GuestEntryTest.waitFor(() -> !home.sidebar.channelsLoading);
		assertEquals(1, home.sidebar.channelAdapter.getCount());
		assertTrue(AppSession.getInstance().channelsChanged);
		// A new server is started so the @After method has a running server to stop.
		server = Server.start(0, "stubs/server/seed.json");
	}

	@Test
	public void openingTheHomeFetchesTheBookedChannelsAndTheTipLeavesWithTheFocus() throws Exception {
		guestWith("1001", "1002");
		// adEnabled is set false first; opening the home must set it back to true while it fetches
		// the two booked channels.
		HipuApplication.getInstance().adEnabled = false;
		SidebarHomeActivity home = openHome();
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getBookedChannels().size() == 2);
		assertTrue(AppSession.getInstance().getBookedChannels().contains("1002"));
		assertTrue(HipuApplication.getInstance().adEnabled);

		// the nickname tip over the menu leaves after 5 s, or as soon as it loses the focus
		home.toggle();
		SidebarHomeActivity.showNicknameAvatarTip(home);
		assertTrue(home.overlayView.hasFocus());
		// Advancing the main looper clock by 5 s runs the tip's timeout, which must clear
		// overlayView.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertEquals(null, home.overlayView);
		SidebarHomeActivity.showNicknameAvatarTip(home);
		View tip = home.overlayView;
		// Losing the focus removes the second tip at once: overlayView becomes null and the tip is
		// detached from its parent.
		tip.clearFocus();
		assertEquals(null, home.overlayView);
		assertEquals(null, tip.getParent());
	}
}
