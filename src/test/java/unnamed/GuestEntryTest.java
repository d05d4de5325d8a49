/*
 * Robolectric tests of the guest entry button on UserGuideActivity. Before each test a stub HTTP
 * server starts with seeded data, and its address becomes the app's base URL. A tap starts
 * asynchronous work, so each test polls with waitFor until the session user gets a positive id or
 * a toast appears. It then checks the session, the stored preferences, the push topics and the
 * activity's state. The cases are a fresh guest, a guest name the server already holds, and a
 * signed-in user of another account type being replaced.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class GuestEntryTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which port() reads back on the next line.
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls the condition up to 500 times with a 10 ms sleep, so it gives up after about 5 seconds
	 * without failing. The caller's following asserts then report the failure.
	 */
	public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Each round drains the main looper so that callbacks posted from background work
			// actually run under Robolectric.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void guestButtonCreatesAndSavesTheGuestAndSubscribesItsPushTopics() throws Exception {
		// Push registration is cleared first, so the topic list read later can only come from this
		// guest entry.
		PushManager.unregister(null);
		UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		activity.findViewById(R.id.btnGuestLogin).performClick();
		// userId stays at or below zero until the server's guest record is put in the session.
		waitFor(() -> AppSession.getInstance().getCurrentUser().userId > 0);
		waitFor(() -> Preferences.getString("push_topic_list") != null && !PushManager.getTopics(null).isEmpty());
		assertEquals("{\"topics\":[\"all\"]}", Preferences.getString("push_topic_list"));
		assertEquals(java.util.Arrays.asList("all"), PushManager.getTopics(null));

		UserInfo user = AppSession.getInstance().getCurrentUser();
		assertTrue(user.userId > 0);
		assertEquals(0, user.accountType);
		// The guest's username is the device's guest id.
		assertEquals(DeviceIdentifier.getGuestId(), user.username);
		// Comparing with UserInfo.create() checks that create() returns the same guest id as the
		// in-memory session.
		assertEquals(user.userId, UserInfo.create().userId);
		assertTrue(AppSession.getInstance().getCookie().startsWith("JSESSIONID="));
		// The guide screen closes once guest entry succeeds.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void guestNameTakenShowsErrorAndClearsTheGuestId() throws Exception {
		// Registers the device's current guest id on the server through a direct request, so the
		// button's own request later hits a name already in use.
		String taken = DeviceIdentifier.getGuestId();
		GuestCreateRequest other = new GuestCreateRequest(null);
		other.setGuestCredentials(taken, false);
		other.execute();
		assertTrue(other.getApiResult().isSuccess());

		UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		activity.findViewById(R.id.btnGuestLogin).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(activity.getString(R.string.communication_error), ShadowToast.getTextOfLatestToast());
		// After the failure the device's guest id has been replaced by a new one.
		assertNotEquals(taken, DeviceIdentifier.getGuestId());
		// No user was put in the session.
		assertTrue(AppSession.getInstance().getCurrentUser().userId <= 0);

		// the next tap creates a guest under the new id
		activity.findViewById(R.id.btnGuestLogin).performClick();
		waitFor(() -> AppSession.getInstance().getCurrentUser().userId > 0);
		assertEquals(DeviceIdentifier.getGuestId(), AppSession.getInstance().getCurrentUser().username);
	}

	@Test
	public void guestButtonSignsAThirdPartyAccountOutAndCreatesAGuest() throws Exception {
		// Puts a user with id 7 and account type 2 in the session before the guide screen opens.
		UserInfo signedIn = new UserInfo();
		signedIn.userId = 7;
		signedIn.accountType = 2;
		AppSession.getInstance().setCurrentUser(signedIn);
		UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		activity.findViewById(R.id.btnGuestLogin).performClick();
		waitFor(() -> AppSession.getInstance().getCurrentUser().userId > 0);

		// The new session user is a guest (type 0) with a different id from the earlier account.
		assertEquals(0, AppSession.getInstance().getCurrentUser().accountType);
		assertNotEquals(7, AppSession.getInstance().getCurrentUser().userId);
	}
}
