/*
 * Checks the channel edit screen against a stub HTTP server: deleting and moving channels must
 * reach the booked list and the sidebar, and a delete that fails on the network must change
 * nothing. Setup gives each test a fresh guest with channels 1001, 1002 and 1003 booked through
 * the request classes, and stores both in the AppSession singleton. The edit screen, the sidebar
 * and the tests all read that singleton, and its channelsChanged flag is what the tests watch to
 * see an edit reach it.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.sidebar.UserChannelEditActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class UserChannelEditTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// Cleared here so a value left by an earlier test cannot satisfy a later check.
		AppSession.getInstance().channelsChanged = false;
		GuestCreateRequest guest = new GuestCreateRequest(null);
		// nanoTime makes the guest name differ on every setup.
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
		CreateChannelApi book = new CreateChannelApi(null);
		book.setChannelParams(new String[] { "1001", "1002", "1003" }, "user_guide");
		book.execute();
		AppSession.getInstance().getBookedChannels().setChannels(book.getChannels());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Builds each row with a null convertView and reads its txtTitle, so the titles come in
	 * adapter order whatever rows the ListView has laid out.
	 */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		}
		return out;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void deletingAndReorderingShowInTheSidebar() throws Exception {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class,
				new Intent().putExtra("uuid", "home")).setup().get();
		home.toggle();
		GuestEntryTest.waitFor(() -> home.sidebar.channelAdapter.getCount() == 3 && !home.sidebar.channelsLoading);
		home.sidebar.getView().findViewById(R.id.btnEdit).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		UserChannelEditActivity edit = Robolectric.buildActivity(UserChannelEditActivity.class, intent).setup().get();

		ListView list = (ListView) edit.findViewById(R.id.listview);
		// Worked order: the list starts as [中超, 英超, 西甲]; deleting row 0 leaves [英超, 西甲]; moving
		// row 1 up gives [西甲, 英超]. After that, the booked list's first id is expected to be 1003.
		assertEquals(Arrays.asList("中超", "英超", "西甲"), names(list));
		row(list, 0).findViewById(R.id.btnDelete).performClick();
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("英超", "西甲"), names(list));
		row(list, 1).findViewById(R.id.btnUp).performClick();
		assertEquals(Arrays.asList("西甲", "英超"), names(list));

		// Reset just before Back, so the wait below can only be met by what leaving the screen
		// sets.
		AppSession.getInstance().channelsChanged = false;
		edit.findViewById(R.id.btnBack).performClick();
		assertTrue(edit.isFinishing());
		GuestEntryTest.waitFor(() -> AppSession.getInstance().channelsChanged);
		assertEquals("1003", AppSession.getInstance().getBookedChannels().getChannels().getFirst().id);

		// the sidebar reloads the stored list when the menu shows again
		home.toggle();
		home.toggle();
		// The reload is expected to clear channelsChanged and finish loading before the sidebar is
		// read.
		GuestEntryTest.waitFor(() -> !AppSession.getInstance().channelsChanged && !home.sidebar.channelsLoading);
		ListView sidebarList = (ListView) home.sidebar.getView().findViewById(R.id.listView);
		assertEquals(2, home.sidebar.channelAdapter.getCount());
		// Position 1 of the list's adapter should show 西甲, the channel that was moved up.
		assertEquals("西甲", ((TextView) sidebarList.getAdapter().getView(1, null, sidebarList)
				.findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void aFailedDeleteKeepsTheChannel() throws Exception {
		UserChannelEditActivity edit = Robolectric.buildActivity(UserChannelEditActivity.class).setup().get();
		ListView list = (ListView) edit.findViewById(R.id.listview);
		// With the server stopped the delete request fails. The screen is expected to show
		// channel_edit_failed and keep all three channels, both in its list and in the session.
		server.stop();
		row(list, 0).findViewById(R.id.btnDelete).performClick();
		GuestEntryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(edit.getString(R.string.channel_edit_failed),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(3, AppSession.getInstance().getBookedChannels().size());
		assertFalse(AppSession.getInstance().channelsChanged);
		// A new server is started so that stopServer has a running one to stop after this test.
		server = Server.start(0, "stubs/server/seed.json");
	}
}
