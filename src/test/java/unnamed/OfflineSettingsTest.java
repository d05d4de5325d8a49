/*
 * Robolectric tests of the offline download settings screen run against a stub server started per
 * test. Setup resets the shared offline manager and app settings and marks offline setup as not
 * done. It empties the booked channels, creates a fresh guest and runs the channel request for
 * 1001, so the sidebar's first download tap opens the screen with init set. openFromSidebar binds
 * the screen's service to one Robolectric builds, then sets the screen up from that intent. It
 * keeps the controller in a static field so lifecycle tests can pause and resume it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GuestEntryTest.waitFor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;
import com.wellatro.zuqiu.ui.offline.OfflineDownloadService;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class OfflineSettingsTest {
	private Server server;
	/**
	 * Static so that openFromSidebar can hand the controller to the lifecycle test; each call
	 * replaces it.
	 */
	private static org.robolectric.android.controller.ActivityController<OfflineDownloadActivity> screen;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		OfflineManager.getInstance().channels = new java.util.LinkedList();
		OfflineManager.getInstance().setRunning(false);
		HipuApplication.setNetworkConnected(HipuApplication.getInstance(), true);
		HipuApplication.getInstance().offlineAutoDownload = false;
		HipuApplication.getInstance().offlineStartTime = "7:30";
		Preferences.putBoolean("offline_setting_inited", false);
		AppSession.getInstance().getBookedChannels().setChannels(new java.util.LinkedList());
		GuestCreateRequest guest = new GuestCreateRequest(null);
		// The nanoTime suffix gives each test its own guest id, so a guest from an earlier test is
		// never reused.
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
		CreateChannelApi book = new CreateChannelApi(null);
		book.setChannelParams(new String[] { "1001" }, "user_guide");
		book.execute();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The sidebar's first tap of the download button opens this screen (extra init). */
	private static OfflineDownloadActivity openFromSidebar() {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class, new Intent().putExtra("uuid", "home")).setup().get();
		home.sidebar.getView().findViewById(R.id.btnDownload).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(OfflineDownloadActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("init", false));
		// the service the screen binds to is the one Robolectric builds
		OfflineDownloadService service = Robolectric.buildService(OfflineDownloadService.class).create().get();
		// The binder is registered before the screen is set up, so a bind made during setup
		// already finds it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), OfflineDownloadService.class), service.onBind(null));
		screen = Robolectric.buildActivity(OfflineDownloadActivity.class, opened).setup();
		return screen.get();
	}

	private static TextView row(OfflineDownloadActivity a, int channel) {
		ListView list = (ListView) a.findViewById(R.id.list);
		// A ListView creates child views only after measure and layout, and the 480 by 2000 area
		// leaves room for every row. Header views come first, so the channel index is shifted by
		// their count; channel 2 with one header is child 3.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return (TextView) list.getChildAt(channel + list.getHeaderViewsCount()).findViewById(R.id.txtTitle);
	}

	/** The daily alarms that start the offline download service. */
	private static java.util.List<Intent> downloadAlarms(ShadowAlarmManager alarms) {
		java.util.List<Intent> out = new java.util.ArrayList<Intent>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent i = shadowOf(alarm.operation).getSavedIntent();
			// Alarms with no explicit component, or aimed at another component, are skipped.
			if (i.getComponent() != null && OfflineDownloadService.class.getName().equals(i.getComponent().getClassName())) out.add(i);
		}
		return out;
	}

	private static boolean cached(String docId) {
		Cursor c = NewsCache.getReadableDatabase().query("news", new String[] { "content" }, "docid=?",
				new String[] { docId }, null, null, null);
		// Unlike the helper in OfflineDownloadTest, any row for the docid counts, whatever its
		// content.
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	@Test
	public void pickedChannelsAreDownloaded() throws Exception {
		OfflineDownloadActivity a = openFromSidebar();
		// The channel list fills asynchronously, so the test waits for its three entries before
		// reading rows.
		waitFor(() -> a.channelList.size() == 3);
		assertEquals("首页", row(a, 0).getText().toString());
		assertEquals("中超", row(a, 2).getText().toString());
		((android.view.View) row(a, 2).getParent()).performClick();
		a.findViewById(R.id.btnStart).performClick();
		// The label changes as soon as the download starts and goes back to the idle label when it
		// ends; the wait below polls for that return.
		assertEquals("停止下载", a.startButton.getText().toString());
		waitFor(() -> "开始下载".equals(a.startButton.getText().toString()));
		assertFalse(OfflineManager.getInstance().isRunning());
		assertTrue(cached("d1001"));
		// A finished channel ends with progress 100.
		assertEquals(100, ((OfflineChannel) a.channelList.get(2)).progress);
	}

	@Test
	public void autoDownloadSwitchAndTimeSetTheDailyAlarm() throws Exception {
		OfflineDownloadActivity a = openFromSidebar();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		TextView time = (TextView) a.headerView.findViewById(R.id.txtAutoTime);
		// While auto download is off, the time field has no click listener; the switch adds one
		// when turned on and removes it when turned off.
		assertFalse(time.hasOnClickListeners());
		a.headerView.findViewById(R.id.toggleAutoDownload).performClick();
		assertTrue(Preferences.getBoolean("offline_auto_download", false));
		// Turning the switch on schedules exactly one alarm for the download service, and that
		// alarm's intent has autoDownload set to true.
		assertEquals(1, downloadAlarms(alarms).size());
		assertTrue(downloadAlarms(alarms).get(0).getBooleanExtra("autoDownload", false));

		time.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker1);
		picker.setCurrentHour(6);
		picker.setCurrentMinute(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button before the stored
		// time is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The minute is zero-padded, so hour 6 and minute 5 give 6:05 in both the stored value and
		// the field.
		assertEquals("6:05", Preferences.getString("offline_start_time"));
		assertEquals("6:05", time.getText().toString());
		// After the new time there is still one alarm, so the old alarm was replaced rather than
		// joined by a second one.
		assertEquals(1, downloadAlarms(alarms).size());

		a.headerView.findViewById(R.id.toggleAutoDownload).performClick();
		assertFalse(Preferences.getBoolean("offline_auto_download", true));
		// Turning the switch off removes the download alarm.
		assertEquals(0, downloadAlarms(alarms).size());
		assertFalse(time.hasOnClickListeners());
	}

	// Leaving the screen unbinds the service; coming back binds it again.
	@Test
	public void comingBackToTheScreenBindsTheServiceAgain() throws Exception {
		openFromSidebar();
		// The looper is idled so the bind started during setup completes before the screen is
		// left.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		screen.pause().stop();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		screen.restart().start().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void secondTapStopsTheDownload() {
		OfflineDownloadActivity a = openFromSidebar();
		// The screen's service reference is set to null before the taps. The second tap must still
		// clear the running flag, restore the idle label and record a stopService call.
		OfflineDownloadActivity.setDownloadService(a, null);
		a.findViewById(R.id.btnStart).performClick();
		assertTrue(OfflineManager.getInstance().isRunning());
		a.findViewById(R.id.btnStart).performClick();
		assertFalse(OfflineManager.getInstance().isRunning());
		assertEquals("开始下载", a.startButton.getText().toString());
		assertNotNull(shadowOf(a).getNextStoppedService());
	}

	@Test
	public void leavingTheFirstRunScreenStartsTheDownloadOfPopularAndHot() throws Exception {
		OfflineDownloadActivity a = openFromSidebar();
		// On the first-run screen the first two channels start selected and the third does not.
		assertTrue(((OfflineChannel) a.channelList.get(0)).selected);
		assertTrue(((OfflineChannel) a.channelList.get(1)).selected);
		assertFalse(((OfflineChannel) a.channelList.get(2)).selected);
		// Leaving without tapping start begins a download of the preselected channels at once; the
		// test waits for it to end and checks that d2001 was cached.
		a.onBackPressed();
		assertTrue(OfflineManager.getInstance().isRunning());
		waitFor(() -> !OfflineManager.getInstance().isRunning());
		assertTrue(cached("d2001"));
	}

	// On the first-run screen, a download the user started goes on when the screen is left.
	@Test
	public void leavingTheFirstRunScreenKeepsTheDownloadTheUserStarted() throws Exception {
		OfflineDownloadActivity a = openFromSidebar();
		// Idling first lets work posted during setup run before the tap.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		a.findViewById(R.id.btnStart).performClick();
		a.onBackPressed();
		// No stop is recorded for the service, so leaving did not end the run the tap started.
		org.junit.Assert.assertNull(shadowOf(a).getNextStoppedService());
		waitFor(() -> !OfflineManager.getInstance().isRunning());
		assertTrue(cached("d2001"));
	}

	@Test
	public void selectAllPicksEveryChannelThenNone() throws Exception {
		OfflineDownloadActivity a = openFromSidebar();
		waitFor(() -> a.channelList.size() == 3);
		((android.view.View) a.headerView.findViewById(R.id.imgSelectAll).getParent()).performClick();
		for (Object c : OfflineManager.getInstance().channels) assertTrue(((OfflineChannel) c).selected);
		((android.view.View) a.headerView.findViewById(R.id.imgSelectAll).getParent()).performClick();
		for (Object c : OfflineManager.getInstance().channels) assertFalse(((OfflineChannel) c).selected);
	}
}
