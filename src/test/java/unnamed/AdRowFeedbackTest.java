/*
 * Robolectric tests that drive the ad rows of a channel's news list against a stub HTTP server
 * seeded from a JSON file. They cover disliking an ad, toggling its feedback panel, tapping it to
 * open a web page, and tapping an app ad to start a download whose later check is run by the
 * service. Each test starts the server on port 0 and points the base URL at the port it reports
 * before any activity is built, so the list loads its items from the stub. openAdRow builds the
 * list, waits for the load, and returns a freshly inflated view of the second item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.HipuService;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.HipuWebViewActivity;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class AdRowFeedbackTest {
	private Server server;
	private ContentListActivity activity;
	private NewsListView listView;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		AppSession.getInstance().setCurrentUser(new UserInfo());
		// Cleared so that a hash added by the dislike test does not hide the ad row in a later
		// test.
		AppSession.getInstance().hiddenNewsHashes.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// The channel 西甲 (1003) opened as a channel list; its ad card is the second row.
	private View openAdRow() throws Exception {
		Intent intent = new Intent().putExtra("channelid", "1003").putExtra("channelname", "西甲").putExtra("source_type", 0);
		activity = Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
		listView = (NewsListView) activity.findViewById(R.id.listView1);
		// Items arrive asynchronously, so the test waits until index 1 exists before checking its
		// type.
		GuestEntryTest.waitFor(() -> NewsListView.getItems(listView).size() > 1);
		// Type 7 is the type these tests expect for the ad card.
		assertEquals(7, ((FeedItem) NewsListView.getItems(listView).get(1)).type);
		ListView list = listView.getRefreshableView();
		// Adapter positions count the list's headers, so item 1 is at 1 plus the header count;
		// with one header the ad row is adapter position 2. A null convertView makes the adapter
		// inflate a new row.
		return list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void dislikingAnAdRowRemovesIt() throws Exception {
		View row = openAdRow();
		assertEquals("球鞋新品季：专业足球鞋八折", ((TextView) row.findViewById(R.id.title)).getText().toString());
		View panel = row.findViewById(R.id.dislikeLayout);
		// The feedback button expands the dislike panel, and the dislike button must then collapse
		// it and drop the row.
		row.findViewById(R.id.feedback).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		row.findViewById(R.id.btnDislike).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// Removal is asynchronous, so the test waits until index 1 holds a non-ad item, then
		// checks that no type-7 item is left anywhere.
		GuestEntryTest.waitFor(() -> ((FeedItem) NewsListView.getItems(listView).get(1)).type != 7);
		for (Object item : NewsListView.getItems(listView)) {
			assertTrue(((FeedItem) item).type != 7);
		}
		// The dislike is recorded in the session as the hashCode of the ad's id string.
		assertTrue(AppSession.getInstance().hiddenNewsHashes.contains("ad3001".hashCode()));
	}

	@Test
	public void secondFeedbackTapClosesThePanelAndOpeningAnotherClosesTheFirst() throws Exception {
		View row = openAdRow();
		View panel = row.findViewById(R.id.dislikeLayout);
		row.findViewById(R.id.feedback).performClick();
		// A second tap on the same feedback button toggles the panel shut and clears the list's
		// expandedFeedbackView.
		row.findViewById(R.id.feedback).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(null, listView.expandedFeedbackView);

		row.findViewById(R.id.feedback).performClick();
		ListView list = listView.getRefreshableView();
		// A second getView call inflates a separate row view for the same item. Opening its panel
		// must collapse the first one, because the list tracks a single expanded panel.
		View other = list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list);
		other.findViewById(R.id.feedback).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(other.findViewById(R.id.dislikeLayout), listView.expandedFeedbackView);
	}

	@Test
	public void tappingAnAdRowOpensItsPageInTheWebScreen() throws Exception {
		openAdRow();
		ListView list = listView.getRefreshableView();
		int position = 1 + list.getHeaderViewsCount();
		// The position is passed as both position and id, so the list's item-click handler runs as
		// it would for a tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(HipuWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The ad's target address from the seed data travels in the url extra.
		assertEquals("http://127.0.0.1:1/promo/boots", page.getStringExtra("url"));

		// The started intent is replayed into a new web activity to check that it loads the same
		// address.
		HipuWebViewActivity web = Robolectric.buildActivity(HipuWebViewActivity.class, page).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1:1/promo/boots", shadowOf(webView).getLastLoadedUrl());
		web.findViewById(R.id.btnBack).performClick();
		// Back finishes only the web screen, and the list activity stays open.
		assertTrue(web.isFinishing());
		assertFalse(activity.isFinishing());
	}

	// The app ad of 转会 (1005) downloads its .apk; the service checks the download later and logs the install.
	@Test
	public void tappingAnAppAdDownloadsItAndTheLaterCheckLogsTheInstall() throws Exception {
		activity = Robolectric.buildActivity(ContentListActivity.class, new Intent().putExtra("channelid", "1005")
				.putExtra("channelname", "转会").putExtra("source_type", 0)).setup().get();
		listView = (NewsListView) activity.findViewById(R.id.listView1);
		GuestEntryTest.waitFor(() -> NewsListView.getItems(listView).size() > 1);
		// Channel 1005's second item is type 8, the app ad described above.
		assertEquals(8, ((FeedItem) NewsListView.getItems(listView).get(1)).type);
		ListView list = listView.getRefreshableView();
		int position = 1 + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertEquals(activity.getString(R.string.begin_download), ShadowToast.getTextOfLatestToast());

		// Lets queued main-thread work run before the alarm manager is inspected.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
		// The scheduled alarm's PendingIntent holds the service intent for the download check. The
		// test reads its service_type of 60 and the download id from it.
		Intent check = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(60, check.getIntExtra("service_type", 0));
		long id = check.getLongExtra("download_id", -1);
		assertEquals("com.example.score", AdDownloadManager.findByDownloadId(id).packageName);

		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.score";
		// Registering the package with the shadow package manager lets the check find the app
		// installed.
		shadowOf(activity.getPackageManager()).installPackage(app);
		HipuService service = Robolectric.buildService(HipuService.class, check).create().startCommand(0, 1).get();
		// Running the check with the saved intent must stop the service and remove the download
		// record for that id.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(null, AdDownloadManager.findByDownloadId(id));
	}
}
