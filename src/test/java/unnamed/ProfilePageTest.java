/*
 * Robolectric tests that drive the profile screen and its nickname editor against a local stub
 * server, which is started fresh from a seed file before each test and stopped after it. Each test
 * signs in a new account whose name carries System.nanoTime(), so accounts left on the server by
 * earlier tests do not clash. signedIn registers the account, saves it locally and puts it in the
 * session. openProfileFromHome and saveNickname then drive the screens. The other test classes
 * also reuse signedIn. The tests check results in three places: the session user, the locally
 * saved copy read back through UserInfo.create(), and the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;
import com.wellatro.zuqiu.ui.settings.NicknameEditActivity;
import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import eu.janmuller.android.simplecropimage.CropImage;
import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the stub server take any free port. The base URL is built from the port the
		// server actually got, so the app's requests reach this instance.
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
	}

	@After
	public void stopServer() {
		// Tests that stop the server on purpose start it again before they return, so this call
		// always has a running server to stop.
		server.stop();
	}

	/** Registers an account and makes it the session's user. */
	static UserInfo signedIn(String name) throws Exception {
		// The request runs synchronously through execute(). The user it returns is saved locally
		// and also set as the session's user, so the saved copy and the session hold the same
		// account from the start.
		TokenLoginRequest register = new TokenLoginRequest(null);
		register.setCredentials(name, "secret1");
		register.execute();
		UserInfo user = register.getUser();
		user.save();
		AppSession.getInstance().setCurrentUser(user);
		return user;
	}

	static ProfilePageActivity openProfileFromHome() throws Exception {
		// The home is built with the "uuid" extra set to "home". toggle() opens the sidebar so its
		// profile icon can be clicked. The profile screen is then built from the intent the home
		// recorded as started.
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class,
				new Intent().putExtra("uuid", "home")).setup().get();
		home.toggle();
		home.sidebar.getView().findViewById(R.id.profile_icon).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(ProfilePageActivity.class, opened).setup().get();
	}

	private static NicknameEditActivity saveNickname(String nickname) throws Exception {
		// A fresh editor is built each time. Callers that expect a second toast must call
		// ShadowToast.reset() first, or the wait below ends at once on the earlier toast.
		NicknameEditActivity edit = Robolectric.buildActivity(NicknameEditActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.nickname)).setText(nickname);
		edit.findViewById(R.id.btnSave).performClick();
		// The save finishes asynchronously, so the wait lasts until a toast appears.
		GuestEntryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		return edit;
	}

	@Test
	public void nicknameRowEditsTheNicknameOnTheServer() throws Exception {
		signedIn("nick" + System.nanoTime() + "@example.com");
		ProfilePageActivity profile = openProfileFromHome();
		profile.findViewById(R.id.nickname_row).performClick();
		Intent opened = shadowOf(profile).getNextStartedActivity();
		assertEquals(NicknameEditActivity.class.getName(), opened.getComponent().getClassName());

		// The remainder keeps the suffix to at most four digits. For example, a nanoTime ending in
		// 123456789 adds 6789.
		String nickname = "球迷小王" + System.nanoTime() % 10000;
		NicknameEditActivity edit = saveNickname(nickname);
		assertEquals(edit.getString(R.string.operation_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals(nickname, AppSession.getInstance().getCurrentUser().nickname);
		assertEquals(nickname, UserInfo.create().nickname);

		// A fresh fetch from the server shows the nickname was stored there and not only in the
		// session and the local copy.
		UserInfoResponse check = new UserInfoResponse(null);
		check.execute();
		assertEquals(nickname, check.getUserInfo().nickname);
		// The profile does not update its own label here. refreshUserInfo re-reads the user so the
		// label can be checked.
		ProfilePageActivity.refreshUserInfo(profile);
		assertEquals(nickname, ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void aTakenNicknameIsRefusedAndKept() throws Exception {
		signedIn("first" + System.nanoTime() + "@example.com");
		// The remainder keeps the suffix to at most five digits, so the name is unlikely to be
		// taken by an earlier run.
		String taken = "taken" + System.nanoTime() % 100000;
		assertTrue(saveNickname(taken).isFinishing());

		// The second account replaces the first in the session. The first account still holds the
		// nickname on the server.
		signedIn("second" + System.nanoTime() + "@example.com");
		// This clears the first save's toast, so the wait in saveNickname waits for the refusal
		// toast.
		ShadowToast.reset();
		NicknameEditActivity edit = saveNickname(taken);
		assertEquals(edit.getString(R.string.nickname_used), ShadowToast.getTextOfLatestToast());
		// On refusal the editor stays open, hides its progress and re-enables save, so the user
		// can try another name. The session keeps the old nickname.
		assertFalse(edit.isFinishing());
		assertEquals(View.GONE, edit.findViewById(R.id.progressBar).getVisibility());
		assertTrue(edit.findViewById(R.id.btnSave).isEnabled());
		assertFalse(taken.equals(AppSession.getInstance().getCurrentUser().nickname));
	}

	@Test
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		signedIn("face" + System.nanoTime() + "@example.com");
		ProfilePageActivity profile = openProfileFromHome();
		File picture = new File(profile.getCacheDir(), "camera.png");
		// A 400x300 PNG is written to the cache dir and handed back as the picked content. Its
		// size differs from the avatar size, so the final size check shows the image was cropped
		// and scaled.
		Bitmap big = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		big.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		big.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ShadowActivity shadow = shadowOf(profile);
		profile.findViewById(R.id.avatar_row).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// This feeds the file URI back to the profile as the picker's result. The profile then
		// starts the cropper for a result.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		// button1 confirms the crop. The cropper's result intent is then passed back to the
		// profile, as the framework would do.
		cropper.findViewById(android.R.id.button1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

		// The upload is asynchronous. The wait ends once the session user has an avatar URL.
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getCurrentUser().avatarUrl != null);
		String url = AppSession.getInstance().getCurrentUser().avatarUrl;
		assertNotNull(url);
		assertEquals(url, UserInfo.create().avatarUrl);
		Bitmap uploaded;
		// The uploaded image is fetched back from its URL and decoded. Both sides must equal
		// AVATAR_SIZE, so the 400x300 source comes back square.
		try (InputStream in = new URL(url).openStream()) {
			uploaded = android.graphics.BitmapFactory.decodeStream(in);
		}
		assertEquals(ProfilePageActivity.AVATAR_SIZE, uploaded.getWidth());
		assertEquals(ProfilePageActivity.AVATAR_SIZE, uploaded.getHeight());
	}

	@Test
	public void aFailedUploadKeepsTheOldAvatarAndSaysSo() throws Exception {
		// The returned user is the same object signedIn put in the session, so this sets the
		// session user's avatar URL.
		signedIn("fail" + System.nanoTime() + "@example.com").avatarUrl = "http://old.example/a.jpg";
		ProfilePageActivity profile = Robolectric.buildActivity(ProfilePageActivity.class).setup().get();
		// With the server stopped, the upload fails. The session must keep the old URL and a
		// failure toast must show.
		server.stop();
		ProfilePageActivity.saveAvatar(profile, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		GuestEntryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(profile.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("http://old.example/a.jpg", AppSession.getInstance().getCurrentUser().avatarUrl);
		// The server is restarted only so the @After stop has a running server. The base URL set
		// earlier is not updated to the new port.
		server = Server.start(0, "stubs/server/seed.json");
	}

	@Test
	public void logoutKeepsTheAccountAsSignedOut() throws Exception {
		signedIn("out" + System.nanoTime() + "@example.com");
		ProfilePageActivity profile = Robolectric.buildActivity(ProfilePageActivity.class).setup().get();
		profile.findViewById(R.id.btnLogout).performClick();
		// txv_right_btn is the confirming button of the logout dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
		// After logout the saved copy has account type 0, and the screen swaps the logout button
		// for the login button.
		assertEquals(0, UserInfo.create().accountType);
		assertEquals(View.GONE, profile.findViewById(R.id.btnLogout).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.btnLogin).getVisibility());
	}

	@Test
	public void exitClearsTheAccountAndStartsOver() throws Exception {
		signedIn("exit" + System.nanoTime() + "@example.com");
		ProfilePageActivity profile = Robolectric.buildActivity(ProfilePageActivity.class).setup().get();
		profile.findViewById(R.id.btnExit).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the dialog's button before the assertions.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(profile.isFinishing());
		// Exit leaves the saved user with id -1 and no cookie, finishes the profile and starts the
		// user guide.
		assertEquals(-1, UserInfo.create().userId);
		assertEquals(null, AppSession.getInstance().getCookie());
		assertEquals(UserGuideActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}
}
