package com.wellatro.zuqiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.server.Server;
import unnamed.AppSession;
import unnamed.BaseServerConfig;
import unnamed.NewsCache;
import unnamed.Preferences;
import unnamed.PushDocument;

import static unnamed.GuestEntryTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class HipuServiceTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the stub pick a free port. The base URL is built from the port it got.
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// Reset before every test. aPushAlreadyShownIsNotShownAgain sets its own value.
		Preferences.putString("last_push_docid", "");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Whether the news table holds a row with this docid.
	 */
	private static boolean cached(String docId) {
		Cursor c = NewsCache.getReadableDatabase().query("news", new String[] { "docid" }, "docid=?",
				new String[] { docId }, null, null, null);
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	/**
	 * Drains the queue of started services. Entries up to the match are consumed, so a later call
	 * sees only later starts. A null action matches only intents without one.
	 */
	private static Intent startedService(String cls, String action) {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(cls) && java.util.Objects.equals(action, i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void theAppStartsReportServiceWhichReportsTheXiaomiIdAndStopsItself() throws Exception {
		// The account must exist before the service runs, since its name is what ends up stored as
		// mid.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("20000002", "com.xiaomi"));
		// By now the app has started ReportService without an action.
		Intent start = startedService(ReportService.class.getName(), null);
		assertNotNull(start);
		ServiceController<ReportService> sc = Robolectric.buildService(ReportService.class, start).create().startCommand(0, 1);
		Intent[] done = new Intent[1];
		// The service starts itself again with its action once the id is reported. That intent is
		// fed back as the second start.
		waitFor(() -> (done[0] = startedService(ReportService.class.getName(), ReportService.action)) != null);
		assertEquals("20000002", Preferences.getString("mid"));
		// Start id 2: the self-stop checked below follows this second command.
		sc.withIntent(done[0]).startCommand(0, 2);
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
	}

	@Test
	public void alarmShowsTheNewestPushAndCachesItsArticle() throws Exception {
		// An intent without extras takes the alarm path.
		ServiceController<HipuService> sc = Robolectric.buildService(HipuService.class, new Intent()).create().startCommand(0, 1);
		waitFor(() -> shadowOf(sc.get()).isStoppedBySelf());

		assertEquals(1, shadowOf(notifications()).size());
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		// Expected text and docid come from the seed file served by the stub.
		assertEquals("Riverside Rovers beat Northgate 3-0 to go top", shadowOf(n).getContentText());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.wellatro.zuqiu.ui.content.NewsActivity", open.getComponent().getClassName());
		// 10 is the push source type in SourceTypes.
		assertEquals(10, open.getIntExtra("source_type", -1));
		assertEquals("d2001", open.getStringExtra("docid"));
		assertTrue(cached("d2001"));
	}

	@Test
	public void aPushAlreadyShownIsNotShownAgain() throws Exception {
		// d2001 is the push the alarm test shows, so marking it seen leaves nothing to show.
		Preferences.putString("last_push_docid", "d2001");
		ServiceController<HipuService> sc = Robolectric.buildService(HipuService.class, new Intent()).create().startCommand(0, 1);
		waitFor(() -> shadowOf(sc.get()).isStoppedBySelf());

		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void topicPushOpensTheTopicListAndNullPushStopsTheService() throws Exception {
		HipuService service = Robolectric.buildService(HipuService.class).create().get();
		// Goes straight to the handler with a ready document, so no fetch is involved.
		service.handler.sendMessage(Message.obtain(service.handler, 1002, new PushDocument("转会专题", "1005", "topic")));
		waitFor(() -> shadowOf(notifications()).size() == 1);

		Intent open = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("com.wellatro.zuqiu.ui.lists.ContentListActivity", open.getComponent().getClassName());
		// 15 is the topic source type in SourceTypes.
		assertEquals(15, open.getIntExtra("source_type", -1));
		assertEquals("1005", open.getStringExtra("channelid"));

		// A fresh service, so the null push starts from clean state.
		service = Robolectric.buildService(HipuService.class).create().get();
		service.handler.sendMessage(Message.obtain(service.handler, 1002, null));
		// An effectively final copy for the lambda.
		HipuService s = service;
		waitFor(() -> shadowOf(s).isStoppedBySelf());
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void createAccountServiceCreatesTheGuestAndBroadcastsSuccess() throws Exception {
		// With no current user, the service has to create the guest.
		AppSession.getInstance().setCurrentUser(null);
		final Intent[] heard = new Intent[1];
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard[0] = intent;
			}
		}, new IntentFilter("com.wellatro.create_account"));

		// The extras that start the account creation this test checks.
		Intent start = new Intent().putExtra("service_type", 40).putExtra("create_now", true);
		HipuService service = Robolectric.buildService(HipuService.class, start).create().startCommand(0, 1).get();
		waitFor(() -> heard[0] != null);

		assertNotNull(heard[0]);
		assertTrue(heard[0].getBooleanExtra("success", false));
		// A created guest has a server id, so it is above the -1 default.
		assertTrue(AppSession.getInstance().getCurrentUser().userId > 0);
		// The flag is cleared once creation has finished.
		assertFalse(service.creatingAccount);
	}
}
