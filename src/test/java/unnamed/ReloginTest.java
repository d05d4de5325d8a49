/*
 * Robolectric tests of silent re-sign-in. Before each test, a guest account is created on a fresh
 * stub server and made the session user. The session is given the cookie "JSESSIONID=stale", and
 * the application's login-in-progress flag is cleared. A later request then either gets a new
 * cookie for the same user, or, when the stored password is changed so the sign-in is refused, the
 * entry screen is reopened with a "relogin" extra. The account reset is also checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;
import com.wellatro.zuqiu.ui.settings.AboutActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class ReloginTest {
	private Server server;
	private UserInfo guest;

	@Before
	public void signInAGuestWithAStaleCookie() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		GuestCreateRequest create = new GuestCreateRequest(null);
		create.setGuestCredentials(DeviceIdentifier.getGuestId(), false);
		create.execute();
		guest = create.getUser();
		AppSession.getInstance().setCurrentUser(guest);
		AppSession.getInstance().setCookie("JSESSIONID=stale");
		// The flag is cleared so that a re-sign-in can start in this test.
		HipuApplication.setLoginInProgress(HipuApplication.getInstance(), false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void code33SignsInAgainSilently() throws Exception {
		HipuApplication.getInstance().requestConfig();
		// The lambda calls equals on the cookie, so it needs the cookie to stay non-null while the
		// test waits.
		GuestEntryTest.waitFor(() -> !AppSession.getInstance().getCookie().equals("JSESSIONID=stale"));

		assertNotEquals("JSESSIONID=stale", AppSession.getInstance().getCookie());
		// The re-sign-in keeps the same guest id, so the user is not replaced.
		assertEquals(guest.userId, AppSession.getInstance().getCurrentUser().userId);
	}

	@Test
	public void rejectedSignInReopensTheEntryScreen() throws Exception {
		UserGuideActivity top = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		// guest is the session's user object, so a wrong password here makes the re-sign-in be
		// refused.
		guest.password = "not-the-password";
		HipuApplication.getInstance().requestConfig();
		// A negative user id marks that the refused sign-in reset the account.
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getCurrentUser().userId < 0);

		Intent reopened = shadowOf(top).getNextStartedActivity();
		assertEquals(UserGuideActivity.class.getName(), reopened.getComponent().getClassName());
		assertTrue(reopened.getBooleanExtra("relogin", false));
	}

	@Test
	public void rejectedSignInOverAnotherScreenReopensTheEntryScreen() throws Exception {
		AboutActivity top = Robolectric.buildActivity(AboutActivity.class).setup().get();
		guest.password = "not-the-password";
		HipuApplication.getInstance().requestConfig();
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
		// returns the same intent.
		GuestEntryTest.waitFor(() -> shadowOf(top).peekNextStartedActivity() != null);

		Intent reopened = shadowOf(top).getNextStartedActivity();
		assertEquals(UserGuideActivity.class.getName(), reopened.getComponent().getClassName());
		assertTrue(reopened.getBooleanExtra("relogin", false));
	}

	@Test
	public void rejectedSignInAtTheHomeResetsTheAccount() throws Exception {
		// A booked channel and a popular news list are set up first, so the reset can be seen to
		// clear both.
		Channel booked = new Channel();
		booked.id = "1001";
		AppSession.getInstance().getBookedChannels().addChannel(booked);
		AppSession.getInstance().popularNewsList = new java.util.LinkedList();
		guest.password = "not-the-password";
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		// Both the restart of the entry screen and the cleared news list can arrive
		// asynchronously, so the test waits for both.
		GuestEntryTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null && AppSession.getInstance().popularNewsList == null);

		assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("relogin", false));
		assertEquals(0, AppSession.getInstance().getBookedChannels().size());
		assertEquals(null, AppSession.getInstance().getCookie());
	}
}
