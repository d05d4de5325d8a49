/*
 * Robolectric tests for the registration screen against a stub server that is started fresh before
 * each test. The tests fill the name and password fields and submit. They cover a plain new
 * account, a guest that becomes an account after too many failed attempts bring up a captcha, and
 * a device with no network. Results are checked on the screen's result code, the session user and
 * the locally saved copy.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.RegisterActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The guest is created with the device's guest id and made the session user. Its id is
	 * returned so a later account can be compared with it.
	 */
	private UserInfo signInAGuest() throws Exception {
		GuestCreateRequest create = new GuestCreateRequest(null);
		create.setGuestCredentials(DeviceIdentifier.getGuestId(), false);
		create.execute();
		AppSession.getInstance().setCurrentUser(create.getUser());
		return create.getUser();
	}

	private void submit(RegisterActivity register, String name, String password) throws Exception {
		((EditText) register.findViewById(R.id.username)).setText(name);
		((EditText) register.findViewById(R.id.password)).setText(password);
		register.findViewById(R.id.btnSubmit).performClick();
		// The wait relies on the submit button being re-enabled once the request ends. The field
		// checks that follow need that request to have finished.
		GuestEntryTest.waitFor(() -> register.findViewById(R.id.btnSubmit).isEnabled());
	}

	@Test
	public void newAccountIsRegisteredAndSignedIn() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		submit(register, "new@example.com", "secret1");

		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		UserInfo user = AppSession.getInstance().getCurrentUser();
		assertTrue(user.userId > 0);
		// Account type 1 marks a registered account. The profile logout test expects 0 after
		// signing out.
		assertEquals(1, user.accountType);
		assertEquals("new@example.com", UserInfo.create().username);
	}

	@Test
	public void guestBecomesAnAccountAfterTheCaptcha() throws Exception {
		// An account with this name is registered first, so that every later attempt to register
		// the same name is refused.
		TokenLoginRequest other = new TokenLoginRequest(null);
		other.setCredentials("taken@example.com", "secret1");
		other.execute();
		UserInfo guest = signInAGuest();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// a taken name fails; after five failures the server asks for a captcha
		for (int i = 0; i < 5; i++) {
			submit(register, "taken@example.com", "secret1");
			assertEquals(register.getString(R.string.register_user_exists), ShadowToast.getTextOfLatestToast());
		}
		// The sixth attempt uses a free name, yet the captcha row appears and the screen stays
		// open.
		submit(register, "guest@example.com", "secret1");
		assertTrue(register.findViewById(R.id.captchaRow).isShown());
		assertFalse(register.isFinishing());

		// The captcha's answer is read from the screen's own text view and typed into the captcha
		// field.
		String captcha = ((TextView) register.findViewById(R.id.captchaText)).getText().toString();
		((EditText) register.findViewById(R.id.captcha)).setText(captcha);
		submit(register, "guest@example.com", "secret1");
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// The new account keeps the guest's user id, so the guest was converted rather than
		// replaced.
		assertEquals(guest.userId, AppSession.getInstance().getCurrentUser().userId);
		assertEquals(1, AppSession.getInstance().getCurrentUser().accountType);
	}

	@Test
	public void noNetworkShowsTheNetworkError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, submitting must show the network error and leave the button
		// enabled and the progress hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		submit(register, "new@example.com", "secret1");

		assertEquals(register.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertTrue(register.findViewById(R.id.btnSubmit).isEnabled());
		assertEquals(View.GONE, register.findViewById(R.id.progressBar).getVisibility());
	}
}
