/*
 * Walks a new user through the onboarding screens against a stub HTTP server: entry, Weibo tags,
 * the channel picker, then the sidebar home. It also checks the picker's rules: fewer than three
 * picks are refused, a failed submit leaves Next usable, and channels already booked are not
 * booked twice. The helper next takes the intent each screen starts so the following screen can be
 * built from it, and pick stands in for taps on the list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.GuideWeiboTagsActivity;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;
import com.wellatro.zuqiu.ui.guide.UserGuideAddChannelActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class UserGuideTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// Clearing the session user, booked list and recommendations makes each test begin as a
		// first launch unless it sets them itself.
		AppSession.getInstance().setCurrentUser(null);
		AppSession.getInstance().getBookedChannels().setChannels(new LinkedList());
		AppSession.getInstance().recommendChannels = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * getNextStartedActivity hands out each started intent once, so each call takes the next
	 * screen; the one-slot array lets the lambda store the intent it found.
	 */
	private static Intent next(Activity from) throws InterruptedException {
		Intent[] started = new Intent[1];
		GuestEntryTest.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	private static void pick(UserGuideAddChannelActivity picker, int n) {
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// populateItems makes Robolectric lay out the list's rows, which getChildAt needs; the
		// first n rows are then clicked in order.
		shadowOf(list).populateItems();
		for (int i = 0; i < n; i++) {
			list.getChildAt(i).performClick();
		}
	}

	@Test
	public void freshGuestGoesThroughTheGuideToTheHome() throws Exception {
		UserGuideActivity entry = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		entry.findViewById(R.id.btnGuestLogin).performClick();
		Intent toGuide = next(entry);
		assertEquals(GuideWeiboTagsActivity.class.getName(), toGuide.getComponent().getClassName());

		GuideWeiboTagsActivity tags = Robolectric.buildActivity(GuideWeiboTagsActivity.class, toGuide).setup().get();
		// channelsReady and 300 ms of main-looper time let the tags screen finish loading before
		// its started intent is read.
		GuestEntryTest.waitFor(() -> tags.channelsReady);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent toPicker = next(tags);
		assertEquals(UserGuideAddChannelActivity.class.getName(), toPicker.getComponent().getClassName());

		UserGuideAddChannelActivity picker = Robolectric.buildActivity(UserGuideAddChannelActivity.class, toPicker).setup().get();
		pick(picker, 3);
		picker.findViewById(R.id.btnNext).performClick();
		Intent toHome = next(picker);

		assertEquals(SidebarHomeActivity.class.getName(), toHome.getComponent().getClassName());
		// The home screen is expected to get a non-null uuid extra, and the login_finished
		// preference is expected to be true.
		assertTrue(toHome.getStringExtra("uuid") != null);
		assertTrue(Preferences.getBoolean("login_finished", false));
		// pick clicked the first three rows, so each of the first three recommended channels must
		// be booked.
		for (int i = 0; i < 3; i++) {
			Channel picked = (Channel) AppSession.getInstance().recommendChannels.get(i);
			assertTrue(AppSession.getInstance().getBookedChannels().contains(picked.id));
		}
	}

	@Test
	public void fewerThanThreePicksAreRefused() throws Exception {
		// The recommendations are fetched here and stored in the session, so the picker can be
		// built without the earlier screens.
		RecommendChannelApi api = new RecommendChannelApi(null, 0, "user_guide");
		api.execute();
		AppSession.getInstance().recommendChannels = api.getChannels();
		UserGuideAddChannelActivity picker = Robolectric.buildActivity(UserGuideAddChannelActivity.class).setup().get();
		pick(picker, 2);
		picker.findViewById(R.id.btnNext).performClick();

		assertEquals(picker.getString(R.string.select_3_channels), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.nextButton.isEnabled());
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertFalse(Preferences.getBoolean("login_finished", false));
	}

	@Test
	public void aFailedSubmitLetsNextBeTappedAgain() throws Exception {
		RecommendChannelApi api = new RecommendChannelApi(null, 0, "user_guide");
		api.execute();
		AppSession.getInstance().recommendChannels = api.getChannels();
		UserGuideAddChannelActivity picker = Robolectric.buildActivity(UserGuideAddChannelActivity.class).setup().get();
		pick(picker, 3);
		// Stopping the server after the rows are picked makes only the submit fail.
		server.stop();
		picker.findViewById(R.id.btnNext).performClick();
		// Next is expected to be enabled again once the failure is handled, and the toast must
		// then read communication_error.
		GuestEntryTest.waitFor(() -> picker.nextButton.isEnabled());

		assertTrue(picker.nextButton.isEnabled());
		assertEquals(picker.getString(R.string.communication_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertFalse(Preferences.getBoolean("login_finished", false));
	}

	@Test
	public void aReturningUserBooksOnlyTheNewPicksAndLogsNoEmptyIds() throws Exception {
		GuestCreateRequest guest = new GuestCreateRequest(null);
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
		RecommendChannelApi api = new RecommendChannelApi(null, 0, "user_guide");
		api.execute();
		AppSession.getInstance().recommendChannels = api.getChannels();
		LinkedList booked = new LinkedList();
		// Worked case: recommended channel 1 is already booked. Picking rows 0, 1 and 2 should add
		// only 0 and 2, so the booked count ends at 3, not 4.
		booked.add(api.getChannels().get(1));
		AppSession.getInstance().getBookedChannels().setChannels(booked);
		UserGuideAddChannelActivity picker = Robolectric.buildActivity(UserGuideAddChannelActivity.class).setup().get();
		pick(picker, 3);
		// Cleared right before the tap, so only log lines from this submit are searched.
		ShadowLog.clear();
		picker.findViewById(R.id.btnNext).performClick();
		String[] logged = new String[1];
		// peek keeps the last bookChannel message from the ReportLogger tag; it must not contain
		// null, which the test takes as an empty id being logged.
		GuestEntryTest.waitFor(() -> ShadowLog.getLogsForTag("ReportLogger").stream()
				.filter(l -> l.msg.contains("bookChannel")).peek(l -> logged[0] = l.msg).count() > 0);

		assertTrue(picker.isFinishing());
		assertEquals(3, AppSession.getInstance().getBookedChannels().size());
		assertFalse(logged[0], logged[0].contains("null"));
	}

	@Test
	public void aReturningUserWhoFinishedTheGuideStartsAtTheHome() throws Exception {
		UserInfo user = new UserInfo();
		// A user with id 7 and accountType 0, with login_finished set true, is expected to skip
		// the guide: the entry screen starts the home at once and finishes.
		user.userId = 7;
		user.accountType = 0;
		AppSession.getInstance().setCurrentUser(user);
		Preferences.putBoolean("login_finished", true);
		UserGuideActivity entry = Robolectric.buildActivity(UserGuideActivity.class).setup().get();

		assertEquals(SidebarHomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertTrue(entry.isFinishing());
	}
}
