/*
 * Drives the sidebar's message entry against a stub HTTP server: each test starts the server on a
 * free port, points the app's base URL at it and signs in a new account, then checks that the
 * message center opens, clears the unread flag and finishes on a right swipe.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.MessageCenterActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// The nanoTime suffix makes each sign-in address unique, so no two runs share an account.
		ProfilePageTest.signedIn("msg" + System.nanoTime() + "@example.com");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theMessageIconOpensTheCenterWhichReadsTheMessagesAndSwipesBack() {
		// Set before the home is built, so the false value read after the center opens can only
		// have been written by the center.
		AppSession.getInstance().hasUnread = true;
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class,
				new Intent().putExtra("uuid", "home")).setup().get();
		home.toggle();
		home.sidebar.getView().findViewById(R.id.pushMessage).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(MessageCenterActivity.class.getName(), opened.getComponent().getClassName());
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, opened).setup().get();
		assertFalse(AppSession.getInstance().hasUnread);
		new MessageCenterCallback(center).onSwipeRight();
		assertTrue(center.isFinishing());
	}
}
