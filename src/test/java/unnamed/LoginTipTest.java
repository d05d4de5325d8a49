/*
 * Robolectric test of the login tip a guest sees after liking an article. Setup starts the stub
 * server, clears the session's popular news list, drops the TipManager singleton by reflection,
 * and enters as a guest through the guide's button. The test opens an article from the home news
 * list and taps like, then checks that a popup is showing. Tapping the popup leads to
 * NormalLoginActivity, and advancing the main looper three seconds shows the tip dismissed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.guide.NormalLoginActivity;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginTipTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// Cleared so the home list cannot reuse a list left in the session by an earlier test.
		AppSession.getInstance().popularNewsList = null;
		// the tip's shown-count lives in the (fresh) preferences: read them again
		java.lang.reflect.Field tips = TipManager.class.getDeclaredField("instance");
		tips.setAccessible(true);
		tips.set(null, null);
		Robolectric.buildActivity(UserGuideActivity.class).setup().get().findViewById(R.id.btnGuestLogin).performClick();
		// The home screen is only built after the guest has a positive id.
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getCurrentUser().userId > 0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aGuestsFavoriteShowsTheLoginTipWhichLeadsToSignInAndGoesAfterThreeSeconds() throws Exception {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		NewsListFragment fragment = (NewsListFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
		ListView list = fragment.newsListView.getRefreshableView();
		// Waits for more than two adapter entries, so the row chosen below exists.
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() > 2);
		// Skips the header rows and picks the second news row; with one header, that is position
		// 2.
		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The article counts as loaded once the web view has recorded a loadDataWithBaseURL call.
		GuestEntryTest.waitFor(() -> shadowOf(news.currentContentLayout.webView).getLastLoadDataWithBaseURL() != null);
		news.onLikeClicked(null);
		// The tip is the latest popup window Robolectric recorded for the application.
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tip.isShowing());
		tip.getContentView().performClick();
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(NormalLoginActivity.class.getName(), next.getComponent().getClassName());
		// Running the main looper's tasks due within 3000 ms lets the tip's timed dismissal fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertFalse(tip.isShowing());
	}
}
