/*
 * Robolectric tests for the promotion features: the sidebar promotion row, the recommended-apps
 * icon on the home, and the promotions dialog. They expect these to appear only after an update
 * check has filled AdTrackingManager's cached channels. Before each test, a stub server starts, an
 * account signs in through ProfilePageTest.signedIn, and the manager's singleton is cleared by
 * reflection. The singleton is cleared again after each test, so no test sees another's manager.
 * The last test feeds the server a modified seed file and checks that the promotions stay off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.HipuWebViewActivity;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.settings.AppRecommendationActivity;
import com.wellatro.zuqiu.ui.sidebar.SettingsActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.widgets.XAdvDialog;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
	private Server server;

	/** The manager is a process-wide singleton: each test starts from a fresh one, promotions off. */
	static void resetPromotions() throws Exception {
		// This sets the private static field named instance to null by reflection. If that field
		// is renamed, getDeclaredField throws NoSuchFieldException.
		java.lang.reflect.Field instance = AdTrackingManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		ProfilePageTest.signedIn("promo" + System.nanoTime() + "@example.com");
		resetPromotions();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		resetPromotions();
	}

	/**
	 * The controller is returned rather than the activity, so tests can call pause().resume() to
	 * make the home re-check what it shows.
	 */
	private static ActivityController<SidebarHomeActivity> home() {
		return Robolectric.buildActivity(SidebarHomeActivity.class, new Intent().putExtra("uuid", "home")).setup();
	}

	private static void checkUpdate(android.app.Activity from) throws Exception {
		// checkUpdate returns before the reply arrives. The cached channels becoming non-null
		// marks that the check has finished.
		new UpdateChecker(from, null, false).checkUpdate();
		GuestEntryTest.waitFor(() -> AdTrackingManager.getInstance().getCachedChannels() != null);
	}

	@Test
	public void settingsUpdateCheckTurnsOnThePromotions() throws Exception {
		ActivityController<SidebarHomeActivity> c = home();
		SidebarHomeActivity home = c.get();
		// Before any update check, the home has no recommended-apps icon.
		assertNull(home.findViewById(R.id.app_recommend_icon));
		home.toggle();
		home.sidebar.getView().findViewById(R.id.btnSetting).performClick();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.check_update_row).performClick();
		GuestEntryTest.waitFor(() -> AdTrackingManager.getInstance().getCachedChannels() != null);

		// the sidebar's promotion row opens its page
		home.sidebar.getView().findViewWithTag("http://127.0.0.1:" + server.port() + "/Website/promo/shop").performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(HipuWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.port() + "/Website/promo/shop", web.getStringExtra("url"));

		// back at the home the icon opens the recommended apps, then hides for a day
		c.pause().resume();
		home.findViewById(R.id.app_recommend_icon).performClick();
		assertEquals(AppRecommendationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		c.pause().resume();
		assertNull(home.findViewById(R.id.app_recommend_icon));

		// an article shows the top bar, whose icon opens the promotions page
		ListView list = ((NewsListFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content)).newsListView.getRefreshableView();
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() > 2);
		// The position counts past the header views and picks the next row. Waiting for more than
		// two adapter items makes sure that row exists. For example, with one header the position
		// is 2, and there are at least three items.
		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		NewsActivity article = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		article.findViewById(R.id.news_top_icon).performClick();
		// The click on the article's top icon is expected to show an XAdvDialog. The cast fails if
		// some other dialog is the latest one.
		XAdvDialog dialog = (XAdvDialog) ShadowDialog.getLatestDialog();

		// the page hides the progress once loaded; its download starts the app's download and closes the dialog
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// Reporting progress 100 through the recorded chrome client stands for a finished page
		// load.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, XAdvDialog.getProgressView(dialog).getVisibility());
		((XAdvJsBridge) shadowOf(page).getJavascriptInterface("container")).downloadAction("http://127.0.0.1/download/score.apk", "com.example.score", "绿茵比分");
		// Closing the dialog and showing the toast may happen asynchronously, so both are awaited.
		GuestEntryTest.waitFor(() -> !dialog.isShowing() && ShadowToast.getLatestToast() != null);
		assertFalse(dialog.isShowing());
		assertEquals(article.getString(R.string.begin_download), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDialogShowsOnReturnAfterThreeArticlesThenNotForADay() throws Exception {
		ActivityController<SidebarHomeActivity> c = home();
		checkUpdate(c.get());
		// Two counted article views are not enough: the resume must not show the dialog.
		for (int i = 0; i < 2; i++) {
			AdTrackingManager.getInstance().incrementDialogCount();
		}
		c.pause().resume();
		assertFalse(ShadowDialog.getLatestDialog() instanceof XAdvDialog);

		// The third count makes the next resume show the dialog.
		AdTrackingManager.getInstance().incrementDialogCount();
		c.pause().resume();
		XAdvDialog dialog = (XAdvDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());

		// Three more counts after the dialog was closed still show nothing on resume. This is the
		// once-a-day limit.
		for (int i = 0; i < 3; i++) {
			AdTrackingManager.getInstance().incrementDialogCount();
		}
		c.pause().resume();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aVersionWithNoEntryLeavesThePromotionsOff() throws Exception {
		server.stop();
		// A temporary copy of the seed is made with the string "2_5_2" replaced by "2_4_0". The
		// server is then restarted on it, and the base URL is re-pointed at the new port.
		java.nio.file.Path seed = java.nio.file.Files.createTempFile("seed", ".json");
		java.nio.file.Files.write(seed, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8")
				.replace("\"2_5_2\"", "\"2_4_0\"").getBytes("UTF-8"));
		server = Server.start(0, seed.toString());
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		ActivityController<SidebarHomeActivity> c = home();
		new UpdateChecker(c.get(), null, false).checkUpdate();
		// The wait ends once the preference has been written. The check then expects an empty
		// string there, no icon on resume and no key-lock channel.
		GuestEntryTest.waitFor(() -> Preferences.getString("PromotionsChannel") != null);
		c.pause().resume();
		assertEquals("", Preferences.getString("PromotionsChannel"));
		assertNull(c.get().findViewById(R.id.app_recommend_icon));
		assertFalse(AdTrackingManager.getInstance().isKeyLockChannel());
	}
}
