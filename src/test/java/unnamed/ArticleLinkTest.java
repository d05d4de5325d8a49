/*
 * Drives the article screen and app deep links end to end against a local Server seeded from
 * stubs/server/seed.json, running the real activities under Robolectric. Each test starts the
 * server on a free port, points BaseServerConfig at it and resets the shared AppSession state. It
 * then follows each intent the app records, building the next activity from that intent so control
 * passes from one screen into the next as it would on a device.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.RuntimeEnvironment;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.HipuWebViewActivity;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class ArticleLinkTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, which is read back through port() to build the
		// base URL.
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// AppSession is a process-wide singleton, so popular news and hidden hashes left by
		// earlier tests are cleared before the home list loads.
		AppSession.getInstance().popularNewsList = null;
		AppSession.getInstance().hiddenNewsHashes.clear();
		AppSession.getInstance().setCurrentUser(new UserInfo());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// A link tapped in an article (the page's hipu.link) opens in the web page screen; a picture (hipu.image) carries its url to the slideshow.
	@Test
	public void aLinkInAnArticleOpensTheWebPageScreen() throws Exception {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		// The home list lives in the NewsListFragment placed in home_content, and its
		// pull-to-refresh wrapper holds the real ListView.
		ListView list = ((NewsListFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content)).newsListView.getRefreshableView();
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() > 2);
		// Header views come first in the adapter, so the header count plus one picks the second
		// news row.
		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// The tap only records an intent; building NewsActivity from it runs the article screen
		// the way the app would.
		NewsActivity article = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The article page calls back through the JavaScript interface registered under the name
		// hipu, so calling it directly acts as the page's own script would.
		NewsWebJsInterface page = (NewsWebJsInterface) shadowOf(article.currentContentLayout.webView).getJavascriptInterface("hipu");

		// Nothing listens on port 1; the URL is only carried to the next screen and compared
		// there.
		page.link("http://127.0.0.1:1/source/article");
		Intent web = shadowOf(article).getNextStartedActivity();
		assertEquals(HipuWebViewActivity.class.getName(), web.getComponent().getClassName());
		HipuWebViewActivity screen = Robolectric.buildActivity(HipuWebViewActivity.class, web).setup().get();
		assertEquals("http://127.0.0.1:1/source/article", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());

		page.image("http://127.0.0.1:1/pic.jpg", 1);
		assertEquals("http://127.0.0.1:1/pic.jpg", shadowOf(article).getNextStartedActivity().getStringExtra("url"));
	}

	// A link with channelid and channelname opens the channel's list; with no user yet the account is created in the background.
	@Test
	public void aChannelLinkOpensItsListAndCreatesTheAccount() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zuqiu://channel?channelid=1001&channelname=%E4%B8%AD%E8%B6%85"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolving through the package manager checks the manifest's filter for the zuqiu scheme
		// rather than a class chosen by the test.
		android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(ContentListActivity.class.getName(), target.activityInfo.name);
		// Cleared so that the next started service read below comes from building the list screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class,
				link.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
		assertEquals("中超", ((TextView) list.findViewById(R.id.channel_title)).getText().toString());
		// With the blank UserInfo set up earlier, the list screen starts a background service
		// whose service_type extra is 40.
		assertEquals(40, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("service_type", 0));
	}
}
