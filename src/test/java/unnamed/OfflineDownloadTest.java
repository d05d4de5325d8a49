/*
 * Robolectric tests of the offline download run against a stub server. Before each test the shared
 * offline manager is emptied and marked idle, the network is marked connected and offline setup is
 * stored as done. One test taps the sidebar's download button, runs the started service by hand
 * and waits for the completion toast, then taps again to check that a second run downloads again
 * with progress broadcasts between 1 and 100. The other starts a daily run with no network. The
 * helpers read the news cache and the recorded broadcasts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GuestEntryTest.waitFor;

import android.content.Intent;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.offline.OfflineDownloadService;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// Offline state lives in a singleton shared across tests, so it is reset here; channels or
		// a running flag left from an earlier test would change what a tap does.
		OfflineManager.getInstance().channels = new java.util.LinkedList();
		OfflineManager.getInstance().setRunning(false);
		HipuApplication.setNetworkConnected(HipuApplication.getInstance(), true);
		// With setup marked done the sidebar tap starts the service directly; OfflineSettingsTest
		// stores false, and the same tap then opens the settings screen instead.
		Preferences.putBoolean("offline_setting_inited", true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static boolean cached(String docId) {
		Cursor c = NewsCache.getReadableDatabase().query("news", new String[] { "content" }, "docid=?",
				new String[] { docId }, null, null, null);
		// A row counts only if it exists and its content starts with the [OFFLINE] marker, so a
		// row holding other content does not count.
		boolean found = c.moveToFirst() && c.getString(0).startsWith("[OFFLINE]");
		c.close();
		return found;
	}

	/**
	 * Returns the largest totalProgress among broadcasts with the offline action, or 0 when there
	 * are none; broadcasts of 40 and 100 give 100.
	 */
	private static int maxProgressBroadcast() {
		int max = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.wellatro.zuqiu.offline".equals(i.getAction())) max = Math.max(max, i.getIntExtra("totalProgress", 0));
		return max;
	}

	@Test
	public void sidebarDownloadButtonRunsTheOfflineDownloadTwice() throws Exception {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class, new Intent().putExtra("uuid", "home")).setup().get();
		// Services started while the home screen was set up are cleared, so the next started
		// service is the one the tap causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		home.sidebar.getView().findViewById(R.id.btnDownload).performClick();
		Intent started = shadowOf(home).getNextStartedService();
		assertEquals(OfflineDownloadService.class.getName(), started.getComponent().getClassName());

		// Robolectric does not run a started service on its own, so the service is built from the
		// captured intent and given start id 1.
		ServiceController<OfflineDownloadService> sc = Robolectric.buildService(OfflineDownloadService.class, started).create().startCommand(0, 1);
		// The wait needs both conditions: the manager has stopped running and the completion toast
		// has been shown.
		waitFor(() -> !OfflineManager.getInstance().isRunning() && "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		assertTrue(cached("d2001"));
		assertEquals(100, home.sidebar.offlineProgress.getProgress());

		// a second tap downloads again: the channels that reached 100 start over, and progress counts from 0
		NewsCache.clearContent("d2001");
		// Broadcasts and toasts from the first run are cleared so the checks below see only the
		// second run.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		ShadowToast.reset();
		home.sidebar.getView().findViewById(R.id.btnDownload).performClick();
		// The same service instance gets start id 2, as a second start of a running service would.
		sc.startCommand(0, 2);
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(OfflineManager.getInstance().isRunning());
		assertTrue(cached("d2001"));
		assertTrue(maxProgressBroadcast() > 0);
		assertTrue(maxProgressBroadcast() <= 100);
	}

	// A daily run that finds no network ends, and the download no longer shows as running.
	@Test
	public void aDailyRunWithoutNetworkEnds() {
		java.util.Calendar now = java.util.Calendar.getInstance();
		HipuApplication.getInstance().offlineAutoDownload = true;
		// The start time is the current hour and minute with no padding, so 9:05 becomes "9:5".
		HipuApplication.getInstance().offlineStartTime = now.get(java.util.Calendar.HOUR_OF_DAY) + ":" + now.get(java.util.Calendar.MINUTE);
		HipuApplication.setNetworkConnected(HipuApplication.getInstance(), false);
		// The autoDownload extra marks this start as a daily run rather than a tap.
		Robolectric.buildService(OfflineDownloadService.class, new Intent().putExtra("autoDownload", true)).create().startCommand(0, 1);
		assertFalse(OfflineManager.getInstance().isRunning());
	}
}
