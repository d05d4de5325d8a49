/*
 * Checks the home's news list fragment against a stub server. Each test builds the sidebar home,
 * takes the fragment in home_content and waits for its adapter to fill from the seeded popular
 * news. setUp clears the cached popular list and sets a blank user, so every test starts from the
 * same state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideRolesActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {
	private Server server;
	private ActivityController<SidebarHomeActivity> controller;
	private NewsListFragment fragment;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		AppSession.getInstance().popularNewsList = null;
		AppSession.getInstance().setCurrentUser(new UserInfo());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// The home's list: popular news (source type 1) in the home's NewsListFragment.
	private NewsListAdapter showPopularList() throws Exception {
		controller = Robolectric.buildActivity(SidebarHomeActivity.class).setup();
		fragment = (NewsListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.home_content);
		NewsListAdapter adapter = NewsListView.getListAdapter(fragment.newsListView);
		// Rows arrive asynchronously; a non-empty adapter means the first page is in.
		GuestEntryTest.waitFor(() -> adapter.getCount() > 0);
		return adapter;
	}

	@Test
	public void homeListShowsPopularNewsFromTheServer() throws Exception {
		NewsListAdapter adapter = showPopularList();
		// A date divider heads the day, then the newest news.
		assertEquals(9, ((FeedItem) adapter.getItem(0)).type);
		// getView is called with the refreshable ListView as its parent, binding the row as the
		// list itself would.
		View row = adapter.getView(1, null, fragment.newsListView.getRefreshableView());
		assertEquals("Riverside Rovers beat Northgate 3-0 to go top", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Pitch Post", ((TextView) row.findViewById(R.id.source)).getText().toString());
		// A filled list is shown and the empty tip is hidden.
		assertEquals(View.VISIBLE, fragment.newsListView.getVisibility());
		assertEquals(View.GONE, fragment.emptyTipView.getVisibility());
	}

	@Test
	public void refreshWithoutNewNewsSaysSo() throws Exception {
		showPopularList();
		// A second fetch of the unchanged seed brings nothing new, so the header tip appears with
		// the no_new_news text.
		fragment.refreshList();
		GuestEntryTest.waitFor(() -> fragment.headerTipView.getVisibility() == View.VISIBLE);
		assertEquals(fragment.getString(R.string.no_new_news), fragment.headerTipView.getText().toString());
	}

	@Test
	public void roleTipOpensRolePickerAndAChoiceHidesIt() throws Exception {
		showPopularList();
		View tip = controller.get().findViewById(R.id.roleTip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Tapping the tip opens the role picker; picking the fan role marks the user and closes
		// the picker.
		tip.performClick();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(UserGuideRolesActivity.class.getName(), next.getComponent().getClassName());

		UserGuideRolesActivity roles = Robolectric.buildActivity(UserGuideRolesActivity.class, next).setup().get();
		roles.findViewById(R.id.btnRoleFan).performClick();
		assertTrue(AppSession.getInstance().getCurrentUser().roleSelected);
		assertTrue(roles.isFinishing());

		// Pause and resume make the home look at the user again; tip is the same view found
		// earlier, and it is now gone.
		controller.pause().resume();
		assertEquals(View.GONE, tip.getVisibility());
	}
}
