/*
 * Checks binding and unbinding social accounts from the profile page and from the bind screen,
 * against a local Server seeded from stubs/server/seed.json. Setup logs WeiboHelper out so each
 * test starts unbound. ProfilePageTest.signedIn creates a fresh user per test from a
 * nanoTime-based address, so accounts on the server never collide. The failure test stops the
 * server and points the app at port 1, then starts a new server so the @After stop still has one
 * to stop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.BindSocialActivity;
import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class BindWeiboTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		WeiboHelper.logout(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The cast fails with ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void profilePageBindsWeiboAndTogglesTheTencentShareAccount() throws Exception {
		ProfilePageTest.signedIn("bind" + System.nanoTime() + "@example.com");
		ProfilePageActivity profile = ProfilePageTest.openProfileFromHome();
		assertEquals(profile.getString(R.string.not_bound), text(profile, R.id.sina_status));

		profile.findViewById(R.id.bind_sina_row).performClick();
		// Binding finishes in the background, so the test polls until the current user's
		// accountType turns 2.
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getCurrentUser().accountType == 2);
		assertTrue(AccountSettings.isBound());
		assertEquals(profile.getString(R.string.bound), text(profile, R.id.sina_status));
		// The accountChanged result extra tells the calling screen that the signed-in account
		// changed.
		assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra("accountChanged", false));

		// The first tap on the tencent row binds at once and shows the success toast, with no
		// background wait.
		profile.findViewById(R.id.bind_tencent_row).performClick();
		assertEquals(profile.getString(R.string.t3rd_auth_success), ShadowToast.getTextOfLatestToast());
		assertEquals(profile.getString(R.string.bound), text(profile, R.id.tencent_status));

		// A second tap on a bound row asks for confirmation, and the dialog's right button
		// confirms the logout.
		profile.findViewById(R.id.bind_tencent_row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
		assertFalse(WeiboHelper.isLoggedIn(profile));
		assertEquals(profile.getString(R.string.not_bound), text(profile, R.id.tencent_status));
	}

	@Test
	public void bindScreenBindsThenLogsTheWeiboAccountOut() throws Exception {
		ProfilePageTest.signedIn("bind" + System.nanoTime() + "@example.com");
		BindSocialActivity bind = Robolectric.buildActivity(BindSocialActivity.class).setup().get();
		assertNull(BindSocialActivity.getBoundAccount(bind));

		bind.findViewById(R.id.bind_sina_row).performClick();
		GuestEntryTest.waitFor(() -> BindSocialActivity.getBoundAccount(bind) != null);
		// After binding, SessionUtils must no longer report busy, so the bind flow has released
		// its busy state.
		assertFalse(SessionUtils.isBusy());
		assertEquals(bind.getString(R.string.bound), text(bind, R.id.sina_status));
		assertTrue(shadowOf(bind).getResultIntent().getBooleanExtra("accountChanged", false));

		bind.findViewById(R.id.bind_sina_row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
		// Unbinding resets accountType to 0 both on the session user and on a UserInfo built by
		// create.
		assertEquals(0, AppSession.getInstance().getCurrentUser().accountType);
		assertEquals(0, UserInfo.create().accountType);
		assertEquals(bind.getString(R.string.not_bound), text(bind, R.id.sina_status));
	}

	@Test
	public void aFailedWeiboSignInTellsTheUserAndKeepsTheAccount() throws Exception {
		UserInfo user = ProfilePageTest.signedIn("bind" + System.nanoTime() + "@example.com");
		BindSocialActivity bind = Robolectric.buildActivity(BindSocialActivity.class).setup().get();
		server.stop();
		// With the server stopped and the base URL on port 1, the sign-in request cannot connect.
		BaseServerConfig.setBaseUrl("http://127.0.0.1:1/Website/");
		bind.findViewById(R.id.bind_sina_row).performClick();
		GuestEntryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(bind.getString(R.string.bind_weibo_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(user.userId, AppSession.getInstance().getCurrentUser().userId);
		// A null result intent means the screen never reported an account change.
		assertNull(shadowOf(bind).getResultIntent());
		// A new server is started so the @After stop finds one running.
		server = Server.start(0, "stubs/server/seed.json");
	}
}
