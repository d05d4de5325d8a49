/*
 * Robolectric tests cover the share grid reached from a joke kept in favorites, and the editor
 * that two of its tiles open. shareFromJokeFavorites stores a joke item and opens the favorites
 * screen for category 10. It builds the first row of the list and clicks its share button, then
 * builds ShareAppActivity from the started Intent with a showLike extra. tap clicks one grid tile,
 * requires RESULT_OK and returns the "name" the result carries, and openEditor checks that name
 * against the target's key before building the editor that was started. Each test starts the stub
 * server and clears joke favorites first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.FavoriteSearchActivity;
import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;
import com.wellatro.zuqiu.ui.share.ShareAppActivity;
import com.wellatro.zuqiu.ui.share.WeiboEditActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// Clearing the joke favorites lets the joke each test adds be the row at position 0.
		FavoriteManager.clearJokes();
		SyncTask.saveLastSyncTime(1, 10);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static ShareAppActivity shareFromJokeFavorites(boolean showLike, boolean liked) {
		NewsItem joke = new NewsItem();
		joke.docId = "j1";
		joke.title = "门将说他从不丢球，因为他从不上场";
		joke.ctype = "joke";
		// flagged carries the liked state; together with showLike true it makes the grid end with
		// an unlike tile.
		joke.flagged = liked;
		FavoriteManager.add(joke);
		FavoriteSearchActivity favorites = Robolectric.buildActivity(FavoriteSearchActivity.class,
				new Intent().putExtra("uuid", "f").putExtra("category", 10)).setup().get();
		LocalDBListFragment list = FavoriteSearchActivity.getFavoriteList(favorites);
		ListView lv = LocalDBListFragment.getPullToRefreshView(list).getRefreshableView();
		// The row view is built straight from the adapter rather than from the laid-out list, and
		// its share button is clicked.
		LocalDBListFragment.getAdapter(list).getView(0, null, lv).findViewById(R.id.imv_shareBtn).performClick();
		Intent next = shadowOf(favorites).getNextStartedActivity();
		assertEquals(ShareAppActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ShareAppActivity.class, next.putExtra("showLike", showLike)).setup().get();
	}

	private static String tap(ShareAppActivity share, int position) {
		GridView grid = (GridView) share.findViewById(R.id.gridview);
		// The tile's own view, its position and an id equal to the position are passed, as a real
		// tap on that tile would pass them.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		return shadowOf(share).getResultIntent().getStringExtra("name");
	}

	@Test
	public void jokeFavoriteShareButtonOpensTheShareGridAndSharesTheLink() {
		ShareAppActivity share = shareFromJokeFavorites(false, false);
		GridView grid = (GridView) share.findViewById(R.id.gridview);
		// The link tile's index is taken from the target list, so the test follows that list's
		// order.
		int link = ShareTarget.getTargets().indexOf(ShareTarget.SHARE_LINK);
		// Without showLike the grid holds exactly one tile per target.
		assertEquals(ShareTarget.getTargets().size(), grid.getAdapter().getCount());
		assertEquals("share_link", tap(share, link));
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send Intent in EXTRA_INTENT, and its text must contain the
		// joke's title.
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(true, sent.getStringExtra(Intent.EXTRA_TEXT).contains("门将说他从不丢球"));
	}

	@Test
	public void aLikedItemEndsTheGridWithTheUnlikeTile() {
		ShareAppActivity share = shareFromJokeFavorites(true, true);
		GridView grid = (GridView) share.findViewById(R.id.gridview);
		int last = grid.getAdapter().getCount() - 1;
		// showLike with a liked item adds one tile after all targets; for example, with n targets
		// the grid has n + 1 tiles and the tile at index n is "share_unlike".
		assertEquals(ShareTarget.getTargets().size() + 1, grid.getAdapter().getCount());
		assertEquals("share_unlike", tap(share, last));
	}

	private static WeiboEditActivity openEditor(ShareAppActivity share, ShareTarget target) {
		assertEquals(target.key, tap(share, ShareTarget.getTargets().indexOf(target)));
		Intent edit = shadowOf(share).getNextStartedActivity();
		assertEquals(WeiboEditActivity.class.getName(), edit.getComponent().getClassName());
		WeiboEditActivity editor = Robolectric.buildActivity(WeiboEditActivity.class, edit).setup().get();
		assertTrue(((TextView) editor.findViewById(R.id.edtContent)).getText().toString().contains("门将说他从不丢球"));
		return editor;
	}

	@Test
	public void theWeiboTilesOpenTheEditorWhichAuthorizesThenSends() throws Exception {
		// A guest account is created and made the current user before anything is shared.
		GuestCreateRequest guest = new GuestCreateRequest(null);
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
		WeiboEditActivity sina = openEditor(shareFromJokeFavorites(false, false), ShareTarget.WEIBO);
		sina.findViewById(R.id.btnSend).performClick();
		// The first send fails while no account is bound. The test then waits for the binding and
		// its success toast, and the second send succeeds and finishes the editor.
		assertEquals(sina.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
		GuestEntryTest.waitFor(() -> AccountSettings.isBound());
		assertEquals(sina.getString(R.string.t3rd_auth_success), ShadowToast.getTextOfLatestToast());
		sina.findViewById(R.id.btnSend).performClick();
		assertEquals(sina.getString(R.string.operation_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(sina.isFinishing());

		// After logout, the second editor's first send shows the auth success toast instead of the
		// failure toast.
		WeiboHelper.logout(null);
		WeiboEditActivity tencent = openEditor(shareFromJokeFavorites(false, false), ShareTarget.TENCENT_WEIBO);
		tencent.findViewById(R.id.btnSend).performClick();
		assertEquals(tencent.getString(R.string.t3rd_auth_success), ShadowToast.getTextOfLatestToast());
		((TextView) tencent.findViewById(R.id.edtContent)).setText("");
		// Sending empty content shows the empty-content toast, and the editor is still expected to
		// be finishing afterwards.
		tencent.findViewById(R.id.btnSend).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(tencent.isFinishing());
	}
}
