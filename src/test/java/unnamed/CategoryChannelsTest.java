/*
 * Exercises the category channel lists: browsing categories from the sidebar, booking and
 * unbooking, rolling back a failed booking, and locked rows that a share dialog unlocks. Setup
 * creates a guest through GuestCreateRequest, books channels 1001 and 1004 through
 * CreateChannelApi and stores the result as AppSession's booked channels, which every test then
 * reads. The helpers open the list screen for a channel id, build rows from the adapter by index
 * and read their titles. Tests that stop the server start a new one before returning, so the
 * @After stop still works.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;
import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class CategoryChannelsTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// channelsChanged is shared session state raised when bookings change; it is reset so the
		// failure test can show that it stays false.
		AppSession.getInstance().channelsChanged = false;
		GuestCreateRequest guest = new GuestCreateRequest(null);
		// A nanoTime suffix gives each run its own guest name on the shared server.
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
		CreateChannelApi book = new CreateChannelApi(null);
		// Books 1001 and 1004 under the source label user_guide, so the sidebar shows exactly two
		// channels.
		book.setChannelParams(new String[] { "1001", "1004" }, "user_guide");
		book.execute();
		AppSession.getInstance().getBookedChannels().setChannels(book.getChannels());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static XCategoryChannelListActivity open(String channelId) throws Exception {
		XCategoryChannelListActivity a = Robolectric.buildActivity(XCategoryChannelListActivity.class,
				new Intent().putExtra("channel_id", channelId)).setup().get();
		// channels stays null until the screen's load finishes; waiting for it keeps row lookups
		// off an empty adapter.
		GuestEntryTest.waitFor(() -> a.channels != null);
		return a;
	}

	private static View row(XCategoryChannelListActivity a, int i) {
		// Passing no recycled view builds a fresh row, so it reflects the adapter's current data
		// rather than what is drawn on screen.
		return a.listView.getAdapter().getView(i, null, a.listView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> names(XCategoryChannelListActivity a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.listView.getAdapter().getCount(); i++) {
			out.add(text(row(a, i), R.id.txtTitle));
		}
		return out;
	}

	@Test
	public void browseCategoriesFromTheSidebarAndBookAndUnbook() throws Exception {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class,
				new Intent().putExtra("uuid", "home")).setup().get();
		home.toggle();
		// Waits for both booked channels and for loading to end, so the click below lands on a
		// loaded row.
		GuestEntryTest.waitFor(() -> home.sidebar.channelAdapter.getCount() == 2 && !home.sidebar.channelsLoading);
		ListView sidebarList = (ListView) home.sidebar.getView().findViewById(R.id.listView);
		// Clicking position 2 makes 1004 the channel shown at home, as the channel_id check below
		// confirms.
		sidebarList.performItemClick(sidebarList.getAdapter().getView(2, null, sidebarList), 2, 2);
		home.toggle();
		home.sidebar.getView().findViewById(R.id.btn_explore).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("1004", intent.getStringExtra("channel_id"));
		XCategoryChannelListActivity a = Robolectric.buildActivity(XCategoryChannelListActivity.class, intent).setup().get();
		GuestEntryTest.waitFor(() -> a.channels != null);

		// the tab of the channel shown at home is selected
		ViewGroup tabs = XCategoryChannelListActivity.getIndexLayout(a);
		// Three category tabs, with index 1 being the category of 1004, whose only channel 国足 is
		// already booked.
		assertEquals(3, tabs.getChildCount());
		assertEquals(1, a.currentIndex);
		assertEquals(Arrays.asList("国足"), names(a));
		assertEquals(a.getString(R.string.booked), text(row(a, 0), R.id.btnBook));

		tabs.getChildAt(0).performClick();
		// The tab switch reloads channels, so the test waits for the first category's five
		// entries.
		GuestEntryTest.waitFor(() -> a.channels != null && a.channels.size() == 5);
		assertEquals(Arrays.asList("中超", "英超", "西甲", "德甲", "意甲"), names(a));

		// Booking 1002 in row 1 completes asynchronously; the session's booked list and
		// channelsChanged change only once the request returns.
		row(a, 1).findViewById(R.id.btnBook).performClick();
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getBookedChannels().contains("1002"));
		assertTrue(AppSession.getInstance().channelsChanged);
		assertEquals(a.getString(R.string.booked), text(row(a, 1), R.id.btnBook));

		// Row 0 is 1001, booked in setup, so tapping its button unbooks it.
		row(a, 0).findViewById(R.id.btnBook).performClick();
		GuestEntryTest.waitFor(() -> !AppSession.getInstance().getBookedChannels().contains("1001"));
		assertEquals(a.getString(R.string.book), text(row(a, 0), R.id.btnBook));

		// Tapping the row itself, not its button, opens that channel's content list with channelid
		// 1003.
		row(a, 2).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ContentListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1003", list.getStringExtra("channelid"));
	}

	@Test
	public void aFailedBookingShowsTheChannelUnbookedAgain() throws Exception {
		XCategoryChannelListActivity a = open("1001");
		server.stop();
		View button = row(a, 1).findViewById(R.id.btnBook);
		// With the server stopped, the button first flips to booked before any reply, then reverts
		// once the request fails.
		button.performClick();
		assertEquals(a.getString(R.string.booked), ((TextView) button).getText().toString());
		GuestEntryTest.waitFor(() -> a.getString(R.string.book).equals(text(row(a, 1), R.id.btnBook)));
		assertEquals(a.getString(R.string.book), text(row(a, 1), R.id.btnBook));
		assertFalse(AppSession.getInstance().getBookedChannels().contains("1002"));
		// A failed booking must neither add 1002 to the session nor raise channelsChanged.
		assertFalse(AppSession.getInstance().channelsChanged);
		server = Server.start(0, "stubs/server/seed.json");
	}

	// On the explore menu's category list too, a booking that fails shows the channel unbooked again.
	@Test
	public void aFailedBookingOnTheExploreCategoryListShowsItUnbooked() throws Exception {
		com.wellatro.zuqiu.ui.search.CategoryChannelListActivity a = Robolectric.buildActivity(
				com.wellatro.zuqiu.ui.search.CategoryChannelListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// This screen's rows are read as child views, so waiting for more than two children
		// ensures the rows are laid out.
		GuestEntryTest.waitFor(() -> list.getChildCount() > 2);
		server.stop();
		list.getChildAt(1).findViewById(R.id.btnBook).performClick();
		assertEquals(a.getString(R.string.booked), text(list.getChildAt(1), R.id.btnBook));
		GuestEntryTest.waitFor(() -> a.getString(R.string.book).equals(text(list.getChildAt(1), R.id.btnBook)));
		assertEquals(a.getString(R.string.book), text(list.getChildAt(1), R.id.btnBook));
		server = Server.start(0, "stubs/server/seed.json");
	}

	@Test
	public void rowsPastTheFourthAreLockedUntilTheShareDialogUnlocksThem() throws Exception {
		PromotionsTest.resetPromotions();
		// Running the update check is what makes AdTrackingManager report key-locked channels
		// here; the wait polls until it does.
		new UpdateChecker(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null, false).checkUpdate();
		GuestEntryTest.waitFor(() -> AdTrackingManager.getInstance().isKeyLockChannel());
		XCategoryChannelListActivity a = open("1001");
		// Row 3 is still bookable while row 4 already shows the unlock label, so locking starts at
		// the fifth row.
		assertEquals(a.getString(R.string.book), text(row(a, 3), R.id.btnBook));
		assertEquals(a.getString(R.string.x_unlock_channel), text(row(a, 4), R.id.btnBook));

		row(a, 4).findViewById(R.id.btnBook).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the share dialog closes it and unlocks the row without booking it, so the
		// button then reads book.
		dialog.findViewById(R.id.txv_right_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(((Channel) a.channels.get(4)).booked);
		assertEquals(a.getString(R.string.book), text(row(a, 4), R.id.btnBook));
		// Reset again so the lock flag does not carry into later tests.
		PromotionsTest.resetPromotions();
	}
}
