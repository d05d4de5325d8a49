/*
 * Robolectric tests of the internal problem report. An article's share sheet opens
 * InternalReportActivity, problems are ticked in its expandable list, and submitting sends them to
 * the stub server. Setup starts the server, points the base URL at it and sets
 * enableInternalReport on the application; teardown clears the flag again. A finishing activity
 * and a "发送成功" toast mean success, and an unknown document gives "发送失败".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.InternalReportActivity;
import com.wellatro.zuqiu.util.ShareAppPicker;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class InternalReportTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// Set before any activity is built and cleared in stopServer, so the flag does not carry
		// into other tests.
		HipuApplication.getInstance().enableInternalReport = true;
	}

	@After
	public void stopServer() {
		server.stop();
		HipuApplication.getInstance().enableInternalReport = false;
	}

	/** The share sheet of an article, its last row (the report row) tapped. */
	private static InternalReportActivity openFromShareSheet(String docId) throws Exception {
		// A minimal article with only a document id and a title is enough to open the share sheet.
		NewsItem news = NewsItem.fromJson(new JSONObject().put("docid", docId).put("title", "t"));
		ShareAppPicker picker = Robolectric.buildActivity(ShareAppPicker.class,
				new Intent().putExtra("newsData", news).putExtra("channelId", "1001")).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// The report row is taken as the adapter's last entry, and the same index is passed as
		// both position and id.
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		// Tapping the row only records the started intent. The report activity is then built from
		// that intent, so it receives the extras the share sheet put in it.
		Intent opened = shadowOf(picker).getNextStartedActivity();
		assertEquals(InternalReportActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(InternalReportActivity.class, opened).setup().get();
	}

	/**
	 * Builds the child row view and hands it to a new ReportChildClickListener, as a tap on that
	 * child would; 0 is passed as the row id.
	 */
	private static void tick(InternalReportActivity a, int group, int child) {
		ExpandableListView list = a.expandableListView;
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		new ReportChildClickListener(a).onChildClick(list, row, group, child, 0);
	}

	@Test
	public void theShareSheetsReportRowSendsTheTickedProblems() throws Exception {
		InternalReportActivity a = openFromShareSheet("d1001");
		// Runs posted work, so the check that group 1 is expanded sees the state after the screen
		// has settled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.expandableListView.isGroupExpanded(1));
		// Ticks one problem in each of the first two groups.
		tick(a, 0, 1);
		tick(a, 1, 0);
		a.findViewById(R.id.btn_submit_report).performClick();
		// The activity finishes only after the server's answer arrives, so the test polls for it.
		GuestEntryTest.waitFor(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportTheServerRefusesSaysItFailed() throws Exception {
		InternalReportActivity a = openFromShareSheet("no-such-doc");
		tick(a, 0, 0);
		a.findViewById(R.id.btn_submit_report).performClick();
		// Polls for finishing, but the test only asserts the toast text.
		GuestEntryTest.waitFor(a::isFinishing);
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tickingTwiceUnticks() throws Exception {
		InternalReportActivity a = openFromShareSheet("d1001");
		tick(a, 0, 2);
		tick(a, 0, 2);
		// Child 2 of group 0 is checked through basicItems index 2. Two taps on the same child
		// leave it unchecked.
		assertFalse(((ReportItem) a.basicItems.get(2)).checked);
	}
}
