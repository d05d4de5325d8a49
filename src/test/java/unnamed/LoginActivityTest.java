/*
 * Robolectric tests of email sign-in on LoginActivity against the stub server. Before each test an
 * account is registered directly with TokenLoginRequest, and the id the server returns is kept in
 * accountId. signIn fills in the username and password, taps the login button and polls until the
 * screen finishes or a toast appears. The cases are entering through the guide screen, a wrong
 * password, an empty password, and both forgot-password outcomes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.settings.LoginActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private Server server;
	/**
	 * Id of the account registered in setup. A successful sign-in must yield this same id.
	 */
	private int accountId;

	@Before
	public void startServerWithAnAccount() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		TokenLoginRequest register = new TokenLoginRequest(null);
		register.setCredentials("fan@example.com", "secret1");
		register.execute();
		accountId = register.getUser().userId;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Returns once the screen is finishing (success) or a toast has been shown (failure).
	 * Otherwise it returns when waitFor's limit of about 5 seconds runs out.
	 */
	private LoginActivity signIn(String name, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		GuestEntryTest.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login;
	}

	@Test
	public void accountButtonSignsInAndEntersTheApp() throws Exception {
		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		guide.findViewById(R.id.btnWellatroLogin).performClick();
		Intent opened = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

		// The address has an upper-case first letter, yet sign-in succeeds with the registered
		// account, so the name is matched without regard to case.
		LoginActivity login = signIn("Fan@example.com", "secret1");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		UserInfo user = AppSession.getInstance().getCurrentUser();
		assertEquals(accountId, user.userId);
		// UserInfo.create() also returns the signed-in account's id.
		assertEquals(accountId, UserInfo.create().userId);
		// A successful sign-in sets BIND_PUSH_TOKEN in the config store.
		assertTrue(ConfigStore.get(ConfigKey.BIND_PUSH_TOKEN, false));

		// Delivers the login screen's OK result back to the guide, which then finishes.
		shadowOf(guide).receiveResult(opened, Activity.RESULT_OK, null);
		assertTrue(guide.isFinishing());
		// A second start goes straight to the home.
		shadowOf(guide).getNextStartedActivity();
		// With the account signed in, a new guide screen starts SidebarHomeActivity immediately.
		UserGuideActivity again = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		assertEquals(SidebarHomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = signIn("fan@example.com", "wrong");
		assertFalse(login.isFinishing());
		assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		// The session user's id stays negative, so nobody is signed in.
		assertTrue(AppSession.getInstance().getCurrentUser().userId < 0);
		// The login button stays enabled, so the user can try again.
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
	}

	@Test
	public void emptyPasswordSendsNothing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("fan@example.com");
		login.findViewById(R.id.btnLogin).performClick();
		EditText password = (EditText) login.findViewById(R.id.password);
		// An error is set on the password field and no toast appears, so no request result was
		// shown.
		assertNotNull(password.getError());
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void forgotPasswordToastsTheOutcome() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("nobody@example.com");
		login.findViewById(R.id.btnForgetPassword).performClick();
		GuestEntryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast text is read from its view, cast to a TextView.
		assertEquals(login.getString(R.string.reset_passwd_failed),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		((EditText) login.findViewById(R.id.username)).setText("fan@example.com");
		login.findViewById(R.id.btnForgetPassword).performClick();
		// Waiting for a count above 1 makes sure the second toast has appeared, not just the first
		// one that is still recorded.
		GuestEntryTest.waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertEquals(login.getString(R.string.reset_passwd_success),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}
}
