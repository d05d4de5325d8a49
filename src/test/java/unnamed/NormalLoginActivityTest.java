/*
 * Robolectric tests drive the login-choice screen against a stub HTTP server that each test starts
 * and stops. Before each test a guest account is created through that server and made the
 * session's current user, so every path starts from a signed-in guest. Each test clicks one login
 * button, then either waits for the screen to finish or feeds a result back into it with
 * receiveResult or onActivityResult, and checks the result code, the AccountChanged extra and the
 * session user.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.NormalLoginActivity;
import com.wellatro.zuqiu.ui.settings.LoginActivity;
import com.wellatro.zuqiu.ui.settings.RegisterActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class NormalLoginActivityTest {
	private Server server;
	private UserInfo guest;

	@Before
	public void signInAGuest() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		// The base URL uses the port the stub reports, so the app's requests reach this server.
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		GuestCreateRequest create = new GuestCreateRequest(null);
		create.setGuestCredentials(DeviceIdentifier.getGuestId(), false);
		create.execute();
		// getUser() is read right after execute(), so the setup relies on the request having
		// finished by then.
		guest = create.getUser();
		AppSession.getInstance().setCurrentUser(guest);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void qqButtonSignsInAndReportsTheAccountChange() throws Exception {
		NormalLoginActivity nla = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
		nla.findViewById(R.id.btnQQLogin).performClick();
		// Sign-in ends asynchronously, so the test polls until the screen is finishing before it
		// reads the result.
		GuestEntryTest.waitFor(nla::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(nla).getResultCode());
		assertTrue(shadowOf(nla).getResultIntent().getBooleanExtra("AccountChanged", false));
		assertEquals("qq", AppSession.getInstance().getCurrentUser().platform);
	}

	@Test
	public void accountSignInOn101ReportsTheAccountChange() throws Exception {
		// The same credentials are sent once before the screen opens, so the account exists on the
		// stub when the login form submits them.
		TokenLoginRequest register = new TokenLoginRequest(null);
		register.setCredentials("fan@example.com", "secret1");
		register.execute();
		NormalLoginActivity nla = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
		nla.findViewById(R.id.btnWellatroLogin).performClick();
		// The popped intent is kept and later passed to receiveResult, which uses it to match the
		// request this screen made.
		Intent opened = shadowOf(nla).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("fan@example.com");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.btnLogin).performClick();
		GuestEntryTest.waitFor(login::isFinishing);
		// The login screen's result code is forwarded with no data.
		shadowOf(nla).receiveResult(opened, shadowOf(login).getResultCode(), null);

		assertTrue(nla.isFinishing());
		assertTrue(shadowOf(nla).getResultIntent().getBooleanExtra("AccountChanged", false));
	}

	@Test
	public void sameUserOn102ReturnsWithoutAccountChange() throws Exception {
		NormalLoginActivity nla = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
		nla.findViewById(R.id.btnRegist).performClick();
		Intent opened = shadowOf(nla).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), opened.getComponent().getClassName());

		// RESULT_OK with no data must finish this screen with RESULT_OK but no result intent, so
		// no AccountChanged flag is reported.
		shadowOf(nla).receiveResult(opened, Activity.RESULT_OK, null);
		assertTrue(nla.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(nla).getResultCode());
		assertNull(shadowOf(nla).getResultIntent());
	}

	@Test
	public void cancelledXiaomiAuthWithoutDataStaysOpen() throws Exception {
		NormalLoginActivity nla = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
		nla.findViewById(R.id.btnXiaomiLogin).performClick();
		// onActivityResult is called directly with a cancel and null data.
		nla.onActivityResult(RequestCodes.xiaomiRequestCode, Activity.RESULT_CANCELED, null);

		assertFalse(nla.isFinishing());
		assertEquals(View.GONE, nla.findViewById(R.id.progressBar).getVisibility());
		assertNull(ShadowToast.getLatestToast());
	}
}
