/*
 * Drives the Xiaomi and Weibo sign-in buttons and the Xiaomi account service against a stub HTTP
 * server that is started fresh for each test. It then checks the user held by the AppSession
 * singleton. Both button tests go through tapOnEntryScreen, which builds the entry screen, clicks
 * a button, gives GuestEntryTest.waitFor the condition that the session user has a positive id,
 * and advances the main looper before its checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		// Points the app at this test's server, on whatever port server.port() reports.
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private UserInfo tapOnEntryScreen(int button) throws Exception {
		UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		activity.findViewById(button).performClick();
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getCurrentUser().userId > 0);
		// idleFor advances Robolectric's main-looper clock by 300 ms and runs what falls due, so
		// steps the screen posted after sign-in run before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(activity.isFinishing());
		UserInfo user = AppSession.getInstance().getCurrentUser();
		// Both button tests expect accountType 2, and a session user id equal to the one
		// UserInfo.create() gives.
		assertEquals(2, user.accountType);
		assertEquals(user.userId, UserInfo.create().userId);
		return user;
	}

	@Test
	public void xiaomiButtonSignsInWithTheSdkToken() throws Exception {
		UserInfo user = tapOnEntryScreen(R.id.btnXiaomiLogin);
		assertEquals("xiaomi", user.platform);
		assertEquals("20000001", user.openId);
		assertEquals("tp1_20000001", user.username);
	}

	@Test
	public void leavingTheEntryScreenJustAfterSignInDropsItsFinishStep() throws Exception {
		ActivityController<UserGuideActivity> entry = Robolectric.buildActivity(UserGuideActivity.class).setup();
		entry.get().findViewById(R.id.btnWeiboLogin).performClick();
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getCurrentUser().userId > 0);
		// The screen is torn down after sign-in succeeds but before the looper runs its pending
		// tasks; the check below expects that no further screen is started once it is destroyed.
		entry.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		assertNull(shadowOf(entry.get()).getNextStartedActivity());
	}

	@Test
	public void weiboButtonSignsInWithTheSdkToken() throws Exception {
		UserInfo user = tapOnEntryScreen(R.id.btnWeiboLogin);
		assertEquals("weibo", user.platform);
		// 1000001 is the uid the SsoHandler stub puts in the bundle it hands to the listener.
		assertEquals("1000001", user.openId);
	}

	@Test
	public void xiaomiAccountServiceUsesTheDeviceAccount() throws Exception {
		UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		// Registers a device account of type com.xiaomi through Robolectric's shadow
		// AccountManager; its name is the open id the session should end with.
		shadowOf(AccountManager.get(activity)).addAccount(new Account("20000002", "com.xiaomi"));
		assertTrue(XiaomiAccountLogin.isServiceSupported(activity));
		// 1 marks that no callback has come yet, so the wait ends when the callback stores any
		// other code; 0 is the code expected.
		final int[] result = { 1 };
		XiaomiAccountLogin login = new XiaomiAccountLogin(activity);
		login.setCallback(code -> result[0] = code);
		login.onAccountReady(null);
		GuestEntryTest.waitFor(() -> result[0] != 1);

		assertEquals(0, result[0]);
		assertEquals("20000002", AppSession.getInstance().getCurrentUser().openId);
	}
}
