/*
 * A Robolectric test checks that the offline-log alarm uploads the written report logs and then
 * schedules the next alarm, against a stub server started per test. ReportLogger's private static
 * fields logDir and instance, and the instance's sending flag, are reached by reflection. The test
 * logs events until a log file has content and no send is pending, then calls the receiver with
 * the send action. It waits until every captured file has been deleted and looks for a scheduled
 * alarm with the same action.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GuestEntryTest.waitFor;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.wellatro.zuqiu.HipuReceiver;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class OfflineLogTest {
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

	private static File[] logsWithContent() throws Exception {
		// Only non-empty files whose name starts with report.log are kept; listFiles returns null
		// if the directory does not exist.
		return new File((String) senderField("logDir").get(null)).listFiles(f -> f.getName().startsWith("report.log") && f.length() > 0);
	}

	private static Field senderField(String name) throws ReflectiveOperationException {
		Field f = ReportLogger.class.getDeclaredField(name);
		// setAccessible lets the test read and write ReportLogger's private fields.
		f.setAccessible(true);
		return f;
	}

	// A send whose answer was due in an earlier test's main looper never ends; the app's start in this test
	// sends once more before the test points it at the server, and that send ends first.
	private static boolean sending() {
		try {
			return senderField("sending").getBoolean(senderField("instance").get(null));
		} catch (ReflectiveOperationException e) {
			// Reflection failures become AssertionError, so the helper throws no checked exception
			// and can be called from the waitFor lambdas.
			throw new AssertionError(e);
		}
	}

	@Test
	public void offlineLogAlarmUploadsTheLogAndSetsTheNextAlarm() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Analytics.logEvent(app, "offline_log_start");
		waitFor(() -> ReportLogger.getOfflineLogSize() > 0);
		// Once the first event is written, sending is forced to false, so the wait below passes
		// only after the next event's own send has ended.
		senderField("sending").setBoolean(senderField("instance").get(null), false);
		Analytics.logEvent(app, "offline_log_test");
		waitFor(() -> ReportLogger.getOfflineLogSize() > 0 && !sending());
		// The files are captured before the upload so the wait below can check these exact files.
		File[] written = logsWithContent();
		assertTrue(written.length > 0);

		// The receiver is called directly with the send action instead of waiting for an alarm to
		// fire.
		new HipuReceiver().onReceive(app, new Intent("com.wellatro.zuqiu.sendOfflineLog"));
		waitFor(() -> {
			for (File f : written) if (f.exists()) return false;
			return true;
		});

		for (File f : written) assertTrue(!f.exists());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		boolean nextAlarm = false;
		// Each alarm's pending intent is unwrapped to its saved intent; any one with the send
		// action counts as the next alarm.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			nextAlarm |= "com.wellatro.zuqiu.sendOfflineLog".equals(shadowOf(a.operation).getSavedIntent().getAction());
		assertTrue(nextAlarm);
	}
}
