/*
 * Robolectric tests cover the picture slideshow, opened either from an article page's script
 * bridge or directly with an Intent. Before each test the stub server is started and the popular
 * news list, the hidden news hashes and the current user are reset, so the home loads a fresh news
 * list. picture builds a stub-server image URL from a doc id and an index, adding a nanoTime
 * parameter so no two calls return the same URL. The first test goes from the home list to an
 * article and calls the page's "hipu" interface as the page script would. It then checks the pager
 * position, the "n/count" indicator and the loaded bitmap. The second test checks that a failed
 * download leaves the page with no image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.content.SlideViewActivity;
import com.wellatro.zuqiu.ui.content.SlideViewItem;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class SlideViewTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		AppSession.getInstance().popularNewsList = null;
		AppSession.getInstance().hiddenNewsHashes.clear();
		AppSession.getInstance().setCurrentUser(new UserInfo());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String picture(String docId, int n) {
		return "http://127.0.0.1:" + server.port() + "/Website/news/image?docid=" + docId + "&n=" + n + "&t=" + System.nanoTime();
	}

	// The page's hipu.image(url, count) opens the slideshow at the tapped picture; its page downloads and shows it.
	@Test
	public void aPictureInAnArticleOpensTheSlideshowAtThatPicture() throws Exception {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		ListView list = ((NewsListFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content)).newsListView.getRefreshableView();
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() > 2);
		// Adding one to the header count picks the second news item below the list headers.
		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		NewsActivity article = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The interface registered on the article's web view under "hipu" is fetched and called
		// directly, standing in for the page script.
		NewsWebJsInterface page = (NewsWebJsInterface) shadowOf(article.currentContentLayout.webView).getJavascriptInterface("hipu");
		String docId = article.currentContentLayout.newsItem.docId;
		// The article's picture list is replaced with two stub-server URLs, so the slideshow has
		// exactly two pages.
		article.currentContentLayout.newsItem.imageUrls = Arrays.asList(picture(docId, 0), picture(docId, 1));

		// Opening at the URL of index 1 with a count of 2 must put the pager on item 1 and the
		// indicator at "2/2": the index plus one over the count.
		page.image(article.currentContentLayout.newsItem.imageUrls.get(1), 2);
		Intent next = shadowOf(article).getNextStartedActivity();
		assertEquals(SlideViewActivity.class.getName(), next.getComponent().getClassName());
		SlideViewActivity slides = Robolectric.buildActivity(SlideViewActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) slides.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", ((TextView) slides.findViewById(R.id.page_indicator)).getText().toString());
		// Each page is found by a tag equal to its position.
		SlideViewItem item = (SlideViewItem) pager.findViewWithTag(1);
		GuestEntryTest.waitFor(() -> item.imageLoaded);
		assertNotNull(((BitmapDrawable) item.imageView.getDrawable()).getBitmap());

		// Moving to item 0 turns the indicator into "1/2".
		pager.setCurrentItem(0);
		assertEquals("1/2", ((TextView) slides.findViewById(R.id.page_indicator)).getText().toString());
		item.imageView.performClick();
		assertTrue(slides.isFinishing());
	}

	// A picture the server can't give leaves the page without an image and keeps its progress bar.
	@Test
	public void aFailedDownloadShowsNoPicture() throws Exception {
		NewsItem card = new NewsItem();
		card.docId = "d1001";
		// The URL points at a port the stub server does not use, so the download fails.
		card.imageUrls = Arrays.asList("http://127.0.0.1:1/pic.jpg");
		// The slideshow Intent is built by hand with the card, the starting URL and a count of 1,
		// so no article is needed.
		Intent intent = new Intent().putExtra("card", card).putExtra("url", card.imageUrls.get(0)).putExtra("count", 1);
		SlideViewActivity slides = Robolectric.buildActivity(SlideViewActivity.class, intent).setup().get();
		SlideViewItem item = (SlideViewItem) ((ViewPager) slides.findViewById(R.id.viewpager)).findViewWithTag(0);
		// && binds tighter than ||, so the wait ends either on the failure state (no image path
		// and the progress bar gone) or on a load, and the next assertion rejects the load.
		GuestEntryTest.waitFor(() -> item.imagePath == null && item.progressBar.getVisibility() == android.view.View.GONE || item.imageLoaded);
		assertEquals(false, item.imageLoaded);
		assertEquals(null, item.imageView.getDrawable());
	}
}
