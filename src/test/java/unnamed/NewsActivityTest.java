package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.AddCommentActivity;
import com.wellatro.zuqiu.ui.content.DislikeOptionDialog;
import com.wellatro.zuqiu.ui.content.FontOptionDialog;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.content.NewsCommentsListActivity;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.util.ShareAppPicker;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		AppSession.getInstance().popularNewsList = null;
		AppSession.getInstance().hiddenNewsHashes.clear();
		HipuApplication.getInstance().fontSize = 1;
		// A guest account, as the first-run screen creates it.
		Robolectric.buildActivity(UserGuideActivity.class).setup().get().findViewById(R.id.btnGuestLogin).performClick();
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getCurrentUser().userId > 0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String page(NewsActivity activity) {
		WebView web = activity.currentContentLayout.webView;
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	// Taps the first news row of the home and opens the article it starts.
	private NewsActivity openFirstArticle() throws Exception {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		NewsListFragment fragment = (NewsListFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
		ListView list = fragment.newsListView.getRefreshableView();
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() > 2);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		int position = list.getHeaderViewsCount() + 1;
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
		GuestEntryTest.waitFor(() -> page(activity).contains("<p>"));
		return activity;
	}

	@Test
	public void tappingAHomeRowShowsTheArticle() throws Exception {
		NewsActivity activity = openFirstArticle();
		String html = page(activity);
		assertTrue(html, html.contains("Riverside Rovers beat Northgate 3-0 to go top"));
		assertTrue(html.contains("Pitch Post"));
		assertTrue(html.contains("</p><p>"));
	}

	@Test
	public void likeFavoritesOnTheServerAndAgainUnfavorites() throws Exception {
		NewsActivity activity = openFirstArticle();
		activity.findViewById(R.id.button_like).performClick();
		assertTrue(news(activity).flagged);
		// The count the server answers replaces the local guess.
		news(activity).flagCount = 5;
		GuestEntryTest.waitFor(() -> news(activity).flagCount == 1);
		assertEquals(1, news(activity).flagCount);
		activity.findViewById(R.id.button_like).performClick();
		assertFalse(news(activity).flagged);
		news(activity).flagCount = 5;
		GuestEntryTest.waitFor(() -> news(activity).flagCount == 0);
		assertEquals(0, news(activity).flagCount);
	}

	private static NewsItem news(NewsActivity activity) {
		try {
			java.lang.reflect.Field f = NewsActivity.class.getDeclaredField("newsData");
			f.setAccessible(true);
			return (NewsItem) f.get(activity);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
