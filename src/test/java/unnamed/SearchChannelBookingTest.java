/*
 * Robolectric tests for booking channels: from the home's right menu, from a search result, and by
 * turning a search keyword into a new channel. Before each test, a stub server starts, a guest
 * with a unique id signs in, and the guest books channel 1001. The session's booked channels are
 * set from the server's reply, and channelsChanged is reset. The tests check that the flag is set
 * and that the booked list gains and loses the channel. The search helper keeps the screen's
 * controller in a static field so a test can rebuild it as a rotation would.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;
import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class SearchChannelBookingTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// The flag is cleared so each test can see booking set it.
		AppSession.getInstance().channelsChanged = false;
		GuestCreateRequest guest = new GuestCreateRequest(null);
		// The guest id carries nanoTime, so each test gets its own guest on the server.
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
		CreateChannelApi book = new CreateChannelApi(null);
		// Channel 1001 is booked on the server, and the session's booked list is set from the
		// channels in the reply.
		book.setChannelParams(new String[] { "1001" }, "user_guide");
		book.execute();
		AppSession.getInstance().getBookedChannels().setChannels(book.getChannels());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the search from the category list's search box and searches the word. */
	private static org.robolectric.android.controller.ActivityController<SearchChannelActivity> searchScreen;

	private static SearchChannelActivity search(String word, boolean waitForHints) throws Exception {
		// The search is opened from the category screen's search box, so the intent is the one
		// that screen builds.
		XCategoryChannelListActivity category = Robolectric.buildActivity(XCategoryChannelListActivity.class,
				new Intent().putExtra("channel_id", "1001")).setup().get();
		category.findViewById(R.id.search_box_container).performClick();
		Intent intent = shadowOf(category).getNextStartedActivity();
		searchScreen = Robolectric.buildActivity(SearchChannelActivity.class, intent).setup();
		SearchChannelActivity a = searchScreen.get();
		SearchChannelActivity.getKeywordInput(a).setText(word);
		// When asked to, the helper waits for more than one hint row before searching, so the
		// search runs after the hints have loaded.
		if (waitForHints) {
			GuestEntryTest.waitFor(() -> {
				ListView hints = SearchChannelActivity.getHintListView(a);
				return hints != null && hints.getAdapter() != null && hints.getAdapter().getCount() > 1;
			});
		}
		a.findViewById(R.id.btn_search).performClick();
		return a;
	}

	@Test
	public void theRightMenusBookToggleBooksAndUnbooks() throws Exception {
		// exploreData is cleared first, so its becoming non-null marks that the right menu's data
		// has loaded.
		AppSession.getInstance().exploreData = null;
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class,
				new Intent().putExtra("uuid", "home")).setup().get();
		home.showSecondaryMenu();
		GuestEntryTest.waitFor(() -> AppSession.getInstance().exploreData != null);
		// The first recommended channel is the first slot of the first row. The test expects its
		// title text and the id 1002 to be booked.
		View first = home.slidingMenu.getSecondaryMenu().findViewById(R.id.recChnLine1).findViewById(R.id.recChn1);
		assertEquals("英超", ((TextView) first.findViewById(R.id.title)).getText().toString());
		first.findViewById(R.id.book).performClick();
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getBookedChannels().contains("1002"));
		assertTrue(AppSession.getInstance().channelsChanged);
		// A second tap on the same book button unbooks the channel.
		first.findViewById(R.id.book).performClick();
		GuestEntryTest.waitFor(() -> !AppSession.getInstance().getBookedChannels().contains("1002"));
		assertFalse(AppSession.getInstance().getBookedChannels().contains("1002"));
	}

	@Test
	public void aFoundChannelIsBookedByIdAndUnbooked() throws Exception {
		search("英超", true);
		// rebuilt, as a rotation does, the screen still shows the channel
		searchScreen.recreate();
		SearchChannelActivity a = searchScreen.get();
		// After the rebuild, the screen still holds channel 1002, and booking uses that id.
		assertEquals("1002", SearchChannelActivity.getCurrentChannel(a).id);
		a.findViewById(R.id.btnBook).performClick();
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getBookedChannels().contains("1002"));
		assertTrue(AppSession.getInstance().channelsChanged);
		assertTrue(SearchChannelActivity.isCurrentChannelBooked(a));
		// a second tap unbooks it
		a.findViewById(R.id.btnBook).performClick();
		GuestEntryTest.waitFor(() -> !AppSession.getInstance().getBookedChannels().contains("1002"));
		assertFalse(SearchChannelActivity.isCurrentChannelBooked(a));
	}

	@Test
	public void aKeywordBecomesANewChannel() throws Exception {
		SearchChannelActivity a = search("梅西", false);
		// A keyword with no matching channel has a null id. Booking it creates a channel of type
		// "keyword", found afterwards by its name.
		assertEquals(null, SearchChannelActivity.getCurrentChannel(a).id);
		a.findViewById(R.id.btnBook).performClick();
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getBookedChannels().isBooked("梅西"));
		Channel created = AppSession.getInstance().getBookedChannels().getByName("梅西");
		assertEquals("keyword", created.type);
		assertTrue(AppSession.getInstance().channelsChanged);
	}

	// The search screen back after a rebuild before any search, then after a pause, shows its input and asks for hints once a keystroke.
	@Test
	public void theSearchScreenComingBackKeepsItsInputAndOneWatcher() throws Exception {
		// The screen is built without an intent, rebuilt before any search, then paused and
		// resumed. The log is cleared just before typing one character.
		org.robolectric.android.controller.ActivityController<SearchChannelActivity> screen = Robolectric.buildActivity(SearchChannelActivity.class).setup();
		screen.recreate();
		screen.pause().resume();
		org.robolectric.shadows.ShadowLog.clear();
		SearchChannelActivity.getKeywordInput(screen.get()).setText("英");
		// Search requests are counted by the "BaseApi" log lines that start with the channel
		// search API path. Exactly one must follow the single keystroke.
		java.util.function.LongSupplier asks = () -> org.robolectric.shadows.ShadowLog.getLogsForTag("BaseApi").stream()
				.filter(l -> l.msg.startsWith("api:  channel/search-channel")).count();
		GuestEntryTest.waitFor(() -> asks.getAsLong() > 1);
		assertEquals(1, asks.getAsLong());
	}

	// A booking that fails gives the book button back.
	@Test
	public void aFailedBookingGivesTheButtonBack() throws Exception {
		SearchChannelActivity a = search("英超", true);
		// With the server stopped, the booking fails. The button is disabled at once, then enabled
		// again with the progress hidden. The server is restarted so the @After stop has one to
		// stop.
		server.stop();
		a.findViewById(R.id.btnBook).performClick();
		assertFalse(a.findViewById(R.id.btnBook).isEnabled());
		GuestEntryTest.waitFor(() -> a.findViewById(R.id.btnBook).isEnabled());
		assertTrue(a.findViewById(R.id.btnBook).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
		server = Server.start(0, "stubs/server/seed.json");
	}
}
