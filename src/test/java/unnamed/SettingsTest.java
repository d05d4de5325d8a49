/*
 * Robolectric tests drive the settings screen the way a user reaches it, from the home sidebar,
 * against a stub server started for each test. Before each test the server is started,
 * BaseServerConfig is pointed at it, and a new account is signed in. openSettingsFromHome opens
 * the home, opens its sidebar and clicks the settings button, then builds the activity that click
 * started. The row tests click options and check both the HipuApplication field and the
 * Preferences key it is saved under. The update tests rewrite the seed's version pair and restart
 * the server, so the checker sees a newer, an equal or a required version.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.AboutActivity;
import com.wellatro.zuqiu.ui.sidebar.SettingsActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		// The server is started with port 0 and its real port is read back through port(), so the
		// base URL follows whatever port it took.
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// The nanoTime suffix makes the address differ on every call, so each test signs in its
		// own account.
		ProfilePageTest.signedIn("set" + System.nanoTime() + "@example.com");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Restarts the server with the app's newest version and lowest allowed version changed. */
	private void serverWithVersions(String latest, String min) throws Exception {
		// The replace only changes the text if the seed holds exactly this substring; otherwise
		// the seed is served unchanged. For example, ("3.0.0", "2.6.0") turns it into "version":
		// "3.0.0", "min_version": "2.6.0".
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
				.replace("\"version\": \"2.6.0\", \"min_version\": \"2.0.0\"", "\"version\": \"" + latest + "\", \"min_version\": \"" + min + "\"");
		Path file = Files.createTempFile("seed", ".json");
		Files.write(file, seed.getBytes(StandardCharsets.UTF_8));
		// The old server is stopped before the new one starts, and the base URL is set again
		// because the new server may take a different port.
		server.stop();
		server = Server.start(0, file.toString());
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
	}

	private static SettingsActivity openSettingsFromHome() {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class,
				new Intent().putExtra("uuid", "home")).setup().get();
		home.toggle();
		home.sidebar.getView().findViewById(R.id.btnSetting).performClick();
		// The settings activity is built from the Intent the home really started, so any extras
		// the click put on it reach the screen.
		Intent opened = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
	}

	@Test
	public void settingsRowsStoreTheChosenOptions() throws Exception {
		HipuApplication app = HipuApplication.getInstance();
		// With loadingImage set to 1 beforehand, the row must show load_image_always when the
		// screen opens.
		app.loadingImage = 1;
		SettingsActivity settings = openSettingsFromHome();
		TextView imageValue = (TextView) settings.findViewById(R.id.image_load_value);
		assertEquals(settings.getString(R.string.load_image_always), imageValue.getText().toString());

		settings.findViewById(R.id.image_load_row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView options = findList(dialog);
		assertEquals(4, options.getAdapter().getCount());
		// Choosing position 1 of the four options stores 0: the field, the "loading_image" key and
		// the label all change to the no-image option, and the dialog closes.
		options.performItemClick(null, 1, 1);
		assertEquals(0, app.loadingImage);
		// The default of -1 tells a missing key apart from a stored 0.
		assertEquals(0, Preferences.getInt("loading_image", -1));
		assertEquals(settings.getString(R.string.load_no_image), imageValue.getText().toString());
		assertFalse(dialog.isShowing());

		settings.findViewById(R.id.font_row).performClick();
		AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
		// The font item index is stored as it is: item 3 gives fontSize 3 and the "特大" label.
		shadowOf(fonts).clickOnItem(3);
		assertEquals(3, app.fontSize);
		assertEquals(3, Preferences.getInt("font_size", -1));
		assertEquals("特大", ((TextView) settings.findViewById(R.id.font_value)).getText().toString());

		// The field is set first so the switch click has a known direction, true to false.
		app.enablePush = true;
		settings.findViewById(R.id.push_switch).performClick();
		assertFalse(app.enablePush);
		assertFalse(Preferences.getBoolean("enable_push", true));

		app.nightMode = false;
		settings.findViewById(R.id.night_mode_switch).performClick();
		assertTrue(app.nightMode);
		assertTrue(Preferences.getBoolean("nightMode", false));
		app.nightMode = false;
	}

	/**
	 * Walks the dialog's view tree breadth first and returns the first ListView it meets, or null
	 * if there is none.
	 */
	private static ListView findList(Dialog dialog) {
		android.view.ViewGroup root = (android.view.ViewGroup) dialog.getWindow().getDecorView();
		java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
		views.add(root);
		while (!views.isEmpty()) {
			android.view.View v = views.poll();
			if (v instanceof ListView) return (ListView) v;
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void aboutShowsTheVersionAndOnceTheUid() throws Exception {
		SettingsActivity settings = openSettingsFromHome();
		settings.findViewById(R.id.about_row).performClick();
		Intent opened = shadowOf(settings).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
		String uid = " UID:" + AppSession.getInstance().getCurrentUser().userId;
		assertTrue(about.infoText.getText().toString().contains("2.5.2(32946:12)"));
		// Two long clicks are made, and the checks below require that the UID text is added only
		// once: the text ends with it and "UID" occurs a single time.
		about.infoText.performLongClick();
		about.infoText.performLongClick();
		String text = about.infoText.getText().toString();
		assertTrue(text.endsWith(uid));
		assertEquals(text.indexOf("UID"), text.lastIndexOf("UID"));
	}

	@Test
	public void aNewerVersionOffersTheDownload() throws Exception {
		SettingsActivity settings = openSettingsFromHome();
		settings.findViewById(R.id.check_update_row).performClick();
		// The dialog does not exist right after the click, so it is read only once waitFor sees
		// it.
		GuestEntryTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.find_new_version), shadowOf(dialog).getTitle().toString());
		// The unchanged seed offers 2.6.0 as the newest version, which is above the 2.5.2 that the
		// same-version test treats as installed.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2.6.0"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled so that the work the positive button posts runs before the
		// download id is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.getSharedPreferences("update_download", 0).contains("downloadId"));
	}

	@Test
	public void aVersionBelowTheLowestAllowedMustUpdate() throws Exception {
		// The installed 2.5.2 is below the lowest allowed 2.6.0, so a forced-update dialog is
		// expected, with its negative button hidden.
		serverWithVersions("3.0.0", "2.6.0");
		new UpdateChecker(openSettingsFromHome(), null, true).checkUpdate();
		GuestEntryTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.force_update), shadowOf(dialog).getTitle().toString());
		assertEquals(android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void theSameVersionSaysThereIsNothingNew() throws Exception {
		// With 2.5.2 as the newest version there is nothing to offer: only the no_new_version
		// toast appears and no alert dialog is created.
		serverWithVersions("2.5.2", "2.0.0");
		new UpdateChecker(openSettingsFromHome(), null, true).checkUpdate();
		GuestEntryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
