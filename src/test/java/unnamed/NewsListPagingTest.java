/*
 * Drives PopularNewsList directly against the stub server, without any screen. The listener
 * records each callback as start, success as 1 or 0, and the message id, so each test waits on the
 * number of callbacks and then reads the list and the recorded outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellatro.zuqiu.R;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class NewsListPagingTest {
	private Server server;
	private final List<int[]> changes = new ArrayList<>();
	private final NewsListListener listener = (start, success, message) -> changes.add(new int[]{start, success ? 1 : 0, message});

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		AppSession.getInstance().hiddenNewsHashes.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void popularListPagesUntilAnEmptyPage() throws Exception {
		PopularNewsList list = new PopularNewsList();
		list.addListener(listener);
		list.fetchNewsList(0, 5, true);
		GuestEntryTest.waitFor(() -> changes.size() == 1);
		assertEquals(5, list.getNewsList().size());
		assertEquals("d2001", ((NewsItem) list.getNewsList().getFirst()).docId);

		// The second page adds 7 more, 12 in all, and more may still follow.
		assertTrue(list.loadNextPage());
		GuestEntryTest.waitFor(() -> changes.size() == 2);
		assertEquals(12, list.getNewsList().size());
		assertFalse(list.hasNoMore());

		// An empty third page is reported with success 0 and sets hasNoMore; loadNextPage then
		// refuses to load and leaves 12 items.
		assertTrue(list.loadNextPage());
		GuestEntryTest.waitFor(() -> changes.size() == 3);
		assertEquals(0, changes.get(2)[1]);
		assertTrue(list.hasNoMore());
		assertFalse(list.loadNextPage());
		assertEquals(12, list.getNewsList().size());
	}

	@Test
	public void hiddenNewsAreLeftOut() throws Exception {
		// Hiding d2001 by its hash drops it from the first page, leaving 4 items headed by d1001.
		AppSession.getInstance().hiddenNewsHashes.add("d2001".hashCode());
		PopularNewsList list = new PopularNewsList();
		list.addListener(listener);
		list.fetchNewsList(0, 5, true);
		GuestEntryTest.waitFor(() -> changes.size() == 1);
		assertEquals(4, list.getNewsList().size());
		assertEquals("d1001", ((NewsItem) list.getNewsList().getFirst()).docId);
	}

	@Test
	public void unreachableServerReportsCommunicationErrorAndAllowsRetry() throws Exception {
		// Stopping the server before the fetch makes the request fail: the callback reports
		// failure with communication_error, and a later refresh is still accepted.
		server.stop();
		PopularNewsList list = new PopularNewsList();
		list.addListener(listener);
		list.fetchNewsList(0, 5, true);
		GuestEntryTest.waitFor(() -> changes.size() == 1);
		assertEquals(0, changes.get(0)[1]);
		assertEquals(R.string.communication_error, changes.get(0)[2]);
		assertTrue(list.refreshNews(ListType.defaultPageSize));
	}
}
