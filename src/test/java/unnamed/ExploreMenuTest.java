/*
 * Tests the home screen's right-hand explore menu: a left swipe opens it, it shows the server's
 * recommended channels minus booked ones, and a failed booking in it rolls back. Setup clears
 * cached exploreData and the booked list, then creates a guest and books channel 1001, so the
 * recommendations are loaded fresh in every test. recommended reads the menu's six cells in line
 * order, and openHome builds the home screen with a uuid extra.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class ExploreMenuTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		AppSession.getInstance().exploreData = null;
		AppSession.getInstance().getBookedChannels().setChannels(new java.util.LinkedList());
		GuestCreateRequest guest = new GuestCreateRequest(null);
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
		CreateChannelApi book = new CreateChannelApi(null);
		book.setChannelParams(new String[] { "1001" }, "user_guide");
		book.execute();
		AppSession.getInstance().getBookedChannels().addChannels(book.getChannels());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The names shown in the right menu's six recommendation cells, visible ones only. */
	private static List<String> recommended(View menu) {
		int[] lines = { R.id.recChnLine1, R.id.recChnLine2, R.id.recChnLine3 };
		int[] cells = { R.id.recChn1, R.id.recChn2 };
		List<String> names = new ArrayList<String>();
		for (int line : lines) {
			for (int cell : cells) {
				View v = menu.findViewById(line).findViewById(cell);
				// A cell counts only when both the cell and its line are visible, because hidden
				// lines keep their cells in the view tree.
				if (v.getVisibility() == View.VISIBLE && menu.findViewById(line).getVisibility() == View.VISIBLE) {
					names.add(((TextView) v.findViewById(R.id.title)).getText().toString());
				}
			}
		}
		return names;
	}

	private static ActivityController<SidebarHomeActivity> openHome() {
		return Robolectric.buildActivity(SidebarHomeActivity.class, new Intent().putExtra("uuid", "home")).setup();
	}

	@Test
	public void swipeLeftShowsTheRecommendedChannels() throws Exception {
		SidebarHomeActivity home = openHome().get();
		View swipper = home.findViewById(R.id.swipper);
		long t = SystemClock.uptimeMillis();
		// Down at x 300, a move to 150 and up at 10 make a 290-pixel leftward drag along one row,
		// which opens the secondary menu.
		swipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		swipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
		swipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		assertTrue(home.slidingMenu.isSecondaryMenuShowing());

		View menu = home.slidingMenu.getSecondaryMenu();
		TextView reason = (TextView) menu.findViewById(R.id.recReason);
		// The reason text is filled only once the recommendation request returns.
		GuestEntryTest.waitFor(() -> reason.getText().length() > 0);
		assertEquals("推荐频道 1", reason.getText().toString());
		// the booked 中超 is left out by the server; the others, by their book counts then ids
		assertEquals(Arrays.asList("英超", "西甲", "国足", "转会", "德甲", "意甲"), recommended(menu));
		// The category list under the recommendations shows three categories.
		assertEquals(3, ((android.widget.ListView) menu.findViewById(R.id.categoryListview)).getAdapter().getCount());

		// the menu's own swipe back closes it
		View explore = menu.findViewById(R.id.view_swipe);
		t = SystemClock.uptimeMillis();
		// The reverse drag, from 10 to 300 on the menu's own view_swipe, has to close the menu
		// without finishing the home activity.
		explore.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		explore.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
		explore.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 100, 0));
		assertTrue(!home.slidingMenu.isMenuShowing() && !home.isFinishing());
	}

	@Test
	public void aChannelBookedSinceTheLoadLeavesTheRecommendations() throws Exception {
		ActivityController<SidebarHomeActivity> controller = openHome();
		SidebarHomeActivity home = controller.get();
		home.showSecondaryMenu();
		View menu = home.slidingMenu.getSecondaryMenu();
		// Waits for exploreData so the menu has loaded before a booking is added behind its back.
		GuestEntryTest.waitFor(() -> AppSession.getInstance().exploreData != null);

		Channel booked = new Channel();
		booked.id = "1003";
		booked.name = "西甲";
		// Added straight to the session with no server request, as if the booking had been made on
		// another screen.
		AppSession.getInstance().getBookedChannels().addChannel(booked);
		// Pausing and resuming makes the menu check booked channels again, so 西甲 drops out of the
		// list.
		controller.pause().resume();
		assertEquals(Arrays.asList("英超", "国足", "转会", "德甲", "意甲"), recommended(menu));
	}

	// The explore screen rebuilt (as a night-mode switch does) keeps one recommendation fragment.
	@Test
	public void theExploreScreenRebuiltKeepsOneFragment() throws Exception {
		ActivityController<com.wellatro.zuqiu.ui.search.ExploreActivity> screen = Robolectric.buildActivity(
				com.wellatro.zuqiu.ui.search.ExploreActivity.class).setup();
		// recreate destroys and rebuilds the activity; a single child in fragment_container shows
		// the restored fragment was not added a second time.
		screen.recreate();
		assertEquals(1, ((android.view.ViewGroup) screen.get().findViewById(R.id.fragment_container)).getChildCount());
	}

	// A recommended channel whose booking fails shows as unbooked again.
	@Test
	public void aFailedBookingInTheMenuShowsTheChannelUnbooked() throws Exception {
		SidebarHomeActivity home = openHome().get();
		home.showSecondaryMenu();
		View menu = home.slidingMenu.getSecondaryMenu();
		// Waits until at least one cell shows, so the first cell's book button carries its Channel
		// tag.
		GuestEntryTest.waitFor(() -> recommended(menu).size() > 0);
		server.stop();
		View book = menu.findViewById(R.id.recChnLine1).findViewById(R.id.recChn1).findViewById(R.id.book);
		// The button's tag is the Channel object itself, so its booked field shows both the flip
		// on click and the rollback.
		Channel channel = (Channel) book.getTag();
		book.performClick();
		// booked turns true on the click before any reply, then false once the request fails.
		assertTrue(channel.booked);
		GuestEntryTest.waitFor(() -> !channel.booked);
		assertTrue(!channel.booked);
		// A new server is started so the @After stop has one to stop.
		server = Server.start(0, "stubs/server/seed.json");
	}
}
