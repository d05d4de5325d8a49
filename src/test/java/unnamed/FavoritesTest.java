/*
 * Exercises favorites and reading history: syncing the favorites list with the server, search with
 * highlighted words, edit-mode deletion, the jokes list and the history screen. Setup clears local
 * favorites and jokes, drops the history table, sets the last sync time for type 1 to 0 and
 * creates a guest user. Helpers toggle and read a story's favorite state directly on the server
 * through anonymous BaseApi subclasses, open articles from a list, and wait for the sync task by
 * moving the main looper's clock. The FavoriteSearchActivity accessors reach the
 * LocalDBListFragment's adapter and ListView.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.JokeActivity;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.settings.FavoriteSearchActivity;
import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;
import com.wellatro.zuqiu.ui.settings.ReadingHistoryActivity;
import com.wellatro.zuqiu.ui.share.ShareAppActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		FavoriteManager.clearNormal();
		FavoriteManager.clearJokes();
		// Dropping the table empties reading history; the history tests then add rows through
		// NewsCache.addHistory or by opening articles.
		NewsCache.getWritableDatabase().execSQL("DROP TABLE IF EXISTS history");
		// A last sync time of 0 makes the list show its first-sync prompt on open, while tests
		// that save 1 open without it.
		SyncTask.saveLastSyncTime(0, 1);
		GuestCreateRequest guest = new GuestCreateRequest(null);
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Toggles the signed-in user's favorite of a story on the server (news/favorite). */
	private static void toggleOnServer(String docId) throws Exception {
		// The anonymous subclass sets its request in an instance initializer; execute is used as a
		// blocking call, since results are read right after it returns.
		new BaseApi(null, null) {
			{
				// news/favorite flips the state, so calling it twice for one docid removes the
				// favorite again.
				request = new BaseServerConfig("news/favorite");
				request.putString("docid", docId);
			}

			@Override
			protected void onResult(JSONObject result) {
			}
		}.execute();
	}

	/** Whether the signed-in user's favorite of a story is on the server (news/get-content). */
	private static boolean favoritedOnServer(String docId) {
		// A one-element array lets the anonymous callback hand its result back to this method.
		boolean[] on = new boolean[1];
		try {
			new BaseApi(null, null) {
				{
					request = new BaseServerConfig("news/get-content");
					request.putString("docids", docId);
				}

				@Override
				protected void onResult(JSONObject result) {
					// Reads the favorited flag of the first document in the response.
					on[0] = result.optJSONArray("documents").optJSONObject(0).optBoolean("favorited");
				}
			}.execute();
		} catch (Exception e) {
			// Wrapped as unchecked so that the method can be called inside a waitFor lambda.
			throw new RuntimeException(e);
		}
		return on[0];
	}

	/** Taps row i of a list and opens the article screen it starts once the list's page is loaded. */
	private static NewsActivity openArticle(android.app.Activity from, ListView lv, int position) throws Exception {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// The article may start only after a load, so the intent is peeked until present and then
		// taken.
		GuestEntryTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
		NewsActivity article = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
		// The article body arrives through loadDataWithBaseURL, and a p tag in the data means the
		// content has been rendered into the page.
		GuestEntryTest.waitFor(() -> page(article).contains("<p>"));
		return article;
	}

	private static String page(NewsActivity activity) {
		android.webkit.WebView web = activity.currentContentLayout.webView;
		// Returns an empty string until any data is loaded, so contains checks never meet null.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static NewsItem story(String docId, String title) {
		NewsItem item = new NewsItem();
		item.docId = docId;
		item.title = title;
		item.source = "绿茵日报";
		return item;
	}

	/** Waits for the sync to end, letting the main looper's clock run for its delayed finish step. */
	private static void syncEnds(FavoriteSearchActivity activity) throws InterruptedException {
		GuestEntryTest.waitFor(() -> {
			// Each poll moves the main looper's clock by 100 ms; the fragment's sync task goes
			// back to null once the sync has ended.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return LocalDBListFragment.getSyncTask(list(activity)) == null;
		});
	}

	private static FavoriteSearchActivity open() {
		return Robolectric.buildActivity(FavoriteSearchActivity.class, new Intent().putExtra("uuid", "f")).setup().get();
	}

	private static LocalDBListFragment list(FavoriteSearchActivity activity) {
		return FavoriteSearchActivity.getFavoriteList(activity);
	}

	private static int count(FavoriteSearchActivity activity) {
		return LocalDBListFragment.getAdapter(list(activity)).getCount();
	}

	private static TextView title(FavoriteSearchActivity activity, int i) {
		ListView lv = LocalDBListFragment.getPullToRefreshView(list(activity)).getRefreshableView();
		// Builds a fresh row with the pull-to-refresh view's inner ListView as parent and returns
		// its title view.
		return (TextView) LocalDBListFragment.getAdapter(list(activity)).getView(i, null, lv).findViewById(R.id.news_title);
	}

	@Test
	public void favoritesRowOpensTheListAndFirstSyncBringsTheServersFavorites() throws Exception {
		// Both stories become favorites on the server only, so the local list stays empty until a
		// sync.
		toggleOnServer("d1001");
		toggleOnServer("d1002");
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class, new Intent().putExtra("uuid", "h")).setup().get();
		home.sidebar.getView().findViewById(R.id.favorite_chn).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		FavoriteSearchActivity activity = Robolectric.buildActivity(FavoriteSearchActivity.class, intent).setup().get();
		assertEquals(0, count(activity));

		// never synced: the sync prompt; its right button syncs
		ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
		syncEnds(activity);
		// The sync copied both server favorites, with d1002's story in row 0 and d1001's in row 1.
		assertEquals(2, count(activity));
		assertFalse(LocalDBListFragment.getProgressDialog(list(activity)).isShowing());
		assertEquals("北岭竞技连续五轮不败，新援门将三场零封", title(activity, 0).getText().toString());
		assertEquals("江城队主场2比1逆转海港联，升至积分榜第二", title(activity, 1).getText().toString());
		// A successful sync records a positive last sync time for type 1.
		assertTrue(SyncTask.getLastSyncTime(1) > 0);
	}

	@Test
	public void theOptionsButtonOffersTheSyncAgain() throws Exception {
		// A nonzero sync time suppresses the first-sync prompt, so the only way to sync is through
		// the options button.
		SyncTask.saveLastSyncTime(1, 1);
		toggleOnServer("d1001");
		FavoriteSearchActivity activity = open();
		assertEquals(0, count(activity));
		activity.findViewById(R.id.btn_options).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
		syncEnds(activity);
		assertEquals(1, count(activity));
	}

	@Test
	public void pullToRefreshAppliesRemovalsAndFirstSyncDropsLocalOnlyCopies() throws Exception {
		// x1 exists only locally, and the first sync replaces the list with the server's two
		// favorites, dropping it.
		FavoriteManager.add(story("x1", "只在本机的收藏"));
		toggleOnServer("d1001");
		toggleOnServer("d1002");
		FavoriteSearchActivity activity = open();
		ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
		syncEnds(activity);
		assertEquals(2, count(activity));

		// Toggling d1002 a second time removes it on the server, and the refresh sync then removes
		// it locally.
		toggleOnServer("d1002");
		LocalDBListFragment.refresh(list(activity));
		syncEnds(activity);
		assertEquals(1, count(activity));
		assertEquals("江城队主场2比1逆转海港联，升至积分榜第二", title(activity, 0).getText().toString());
	}

	@Test
	public void failedSyncKeepsTheLocalFavoritesAndStaysUnsynced() throws Exception {
		FavoriteManager.add(story("x1", "只在本机的收藏"));
		// With no server the sync fails, so the local favorite stays and the sync time remains 0.
		server.stop();
		FavoriteSearchActivity activity = open();
		ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
		syncEnds(activity);
		assertNull(LocalDBListFragment.getSyncTask(list(activity)));
		assertEquals(1, count(activity));
		assertEquals(0, SyncTask.getLastSyncTime(1));
		server = Server.start(0, "stubs/server/seed.json");
	}

	@Test
	public void searchFiltersAndHighlightsEveryWordAndClearShowsAll() throws Exception {
		SyncTask.saveLastSyncTime(1, 1);
		FavoriteManager.add(story("a", "中超联赛 第一轮"));
		FavoriteManager.add(story("b", "英超 新闻"));
		FavoriteSearchActivity activity = open();
		assertEquals(2, count(activity));

		EditText box = (EditText) activity.findViewById(R.id.search_edit);
		// Only the first title contains either word, so the filter leaves one row.
		box.setText("中超 超联");
		GuestEntryTest.waitFor(() -> count(activity) == 1);
		Spanned text = (Spanned) title(activity, 0).getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// the overlapping words 中超 and 超联 make one highlighted range
		assertEquals(1, spans.length);
		assertEquals(0, text.getSpanStart(spans[0]));
		// 中超 covers characters 0 to 2 and 超联 covers 1 to 3, merged into a single span from 0 to 3.
		assertEquals(3, text.getSpanEnd(spans[0]));
		// The clear button is visible while the box holds text.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_clear).getVisibility());

		activity.findViewById(R.id.btn_clear).performClick();
		GuestEntryTest.waitFor(() -> count(activity) == 2);
		assertEquals("", box.getText().toString());
	}

	@Test
	public void editModeDeletesTheSelectedFavorites() throws Exception {
		SyncTask.saveLastSyncTime(1, 1);
		FavoriteManager.add(story("a", "第一条"));
		// The 5 ms pause gives the second favorite a later time, so it sorts first in the list.
		Thread.sleep(5);
		FavoriteManager.add(story("b", "第二条"));
		FavoriteSearchActivity activity = open();
		TextView edit = (TextView) activity.findViewById(R.id.btn_edit);
		edit.performClick();
		assertEquals(activity.getString(R.string.favorite_edit_done), edit.getText().toString());

		ListView lv = LocalDBListFragment.getPullToRefreshView(list(activity)).getRefreshableView();
		View row = LocalDBListFragment.getAdapter(list(activity)).getView(0, null, lv);
		// Position 1 maps to adapter row 0, so this selects the newer 第二条 and leaves 第一条.
		lv.performItemClick(row, 1, 1);
		assertEquals("(1)", ((TextView) activity.findViewById(R.id.txt_selected_count)).getText().toString());
		// Deleting ends edit mode: the button reads edit_channel again and the edit bar is hidden.
		activity.findViewById(R.id.btn_delete).performClick();

		assertEquals(1, count(activity));
		assertEquals("第一条", title(activity, 0).getText().toString());
		assertFalse(list(activity).isEditing());
		assertEquals(activity.getString(R.string.edit_channel), edit.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.edit_bar).getVisibility());
	}

	@Test
	public void readingHistoryListsTheReadArticlesLatestFirst() throws Exception {
		NewsCache.addHistory(story("d1", "先读的"));
		// The pause gives the second entry a later time, so the latest-first order is well
		// defined.
		Thread.sleep(5);
		NewsCache.addHistory(story("d2", "后读的"));
		ReadingHistoryActivity activity = Robolectric.buildActivity(ReadingHistoryActivity.class).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.history_list);
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("后读的", ((TextView) first.findViewById(R.id.news_title)).getText().toString());
		// The adapter is cursor-based, and fromCursor turns row 0 back into a NewsItem.
		assertEquals("后读的", NewsCache.fromCursor((android.database.Cursor) lv.getAdapter().getItem(0)).title);
	}

	@Test
	public void theHistoryTakesTheNightModeSwitchedWhileItWasCovered() throws Exception {
		org.robolectric.android.controller.ActivityController<ReadingHistoryActivity> c = Robolectric.buildActivity(ReadingHistoryActivity.class).setup();
		// Stopping the screen and then turning night mode on models a switch made while another
		// screen covered it.
		c.pause().stop();
		HipuApplication.getInstance().nightMode = true;
		try {
			c.restart().resume();
			// Idling the main looper runs any update posted during resume before the color is
			// read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			View root = c.get().findViewById(R.id.swipper);
			assertEquals(c.get().getColor(R.color.explore_bg_nt), ((android.graphics.drawable.ColorDrawable) root.getBackground()).getColor());
		} finally {
			// Night mode is a global flag, reset so that other tests run in day mode.
			HipuApplication.getInstance().nightMode = false;
		}
	}

	@Test
	public void tappingAFavoriteShowsTheArticleAndTheHistoryListsItAndOpensItAgain() throws Exception {
		SyncTask.saveLastSyncTime(1, 1);
		FavoriteManager.add(story("d1001", "江城队主场2比1逆转海港联，升至积分榜第二"));
		FavoriteSearchActivity activity = open();
		ListView lv = LocalDBListFragment.getPullToRefreshView(list(activity)).getRefreshableView();
		// The first row after the headers is the favorite; it opens the article with source_type
		// 9, while the history list below uses 14.
		NewsActivity article = openArticle(activity, lv, lv.getHeaderViewsCount());
		assertEquals(9, article.getIntent().getIntExtra("source_type", -1));
		assertTrue(page(article).contains("江城队主场2比1逆转海港联"));

		ReadingHistoryActivity history = Robolectric.buildActivity(ReadingHistoryActivity.class).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.history_list);
		// Opening the article added it to reading history as the only entry.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("江城队主场2比1逆转海港联，升至积分榜第二",
				((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.news_title)).getText().toString());
		NewsActivity again = openArticle(history, rows, 0);
		assertEquals(14, again.getIntent().getIntExtra("source_type", -1));
		assertTrue(page(again).contains("江城队主场2比1逆转海港联"));
	}

	@Test
	public void deletingFavoritesInEditModeUnfavoritesThemOnTheServer() throws Exception {
		SyncTask.saveLastSyncTime(1, 1);
		// The story is a favorite both on the server and locally, so deleting it in edit mode must
		// reach the server to unfavorite it.
		toggleOnServer("d1001");
		FavoriteManager.add(story("d1001", "第一条"));
		FavoriteSearchActivity activity = open();
		activity.findViewById(R.id.btn_edit).performClick();
		ListView lv = LocalDBListFragment.getPullToRefreshView(list(activity)).getRefreshableView();
		lv.performItemClick(LocalDBListFragment.getAdapter(list(activity)).getView(0, null, lv), 1, 1);
		activity.findViewById(R.id.btn_delete).performClick();
		assertEquals(0, count(activity));
		// The unfavorite request completes in the background, so the server state is polled.
		GuestEntryTest.waitFor(() -> !favoritedOnServer("d1001"));
		assertFalse(favoritedOnServer("d1001"));
	}

	@Test
	public void theJokesButtonListsTheFavoriteJokesWhoseCommentsAndShareOpenTheirScreens() throws Exception {
		toggleOnServer("j2001");
		toggleOnServer("d1001");
		SyncTask.saveLastSyncTime(1, 1);
		FavoriteSearchActivity news = open();
		news.findViewById(R.id.btn_jokes).performClick();
		// The jokes button opens a second FavoriteSearchActivity for jokes, which hides its own
		// jokes button.
		FavoriteSearchActivity jokes = Robolectric.buildActivity(FavoriteSearchActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, jokes.findViewById(R.id.btn_jokes).getVisibility());
		// The jokes list still shows its sync prompt, and its sync brings in only j2001.
		ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
		syncEnds(jokes);
		assertEquals(1, count(jokes));
		// The news list was never synced here, so d1001 stays off it.
		assertEquals(0, count(news));

		ListView lv = LocalDBListFragment.getPullToRefreshView(list(jokes)).getRefreshableView();
		View row = LocalDBListFragment.getAdapter(list(jokes)).getView(0, null, lv);
		assertEquals("门将对教练说：我从来不丢球。教练说：因为你从来没上过场。", ((TextView) row.findViewById(R.id.summary)).getText().toString());
		row.findViewById(R.id.imv_shareBtn).performClick();
		assertEquals(ShareAppActivity.class.getName(), shadowOf(jokes).getNextStartedActivity().getComponent().getClassName());
		// The comment count opens JokeActivity for j2001 with scroll_to_comment set, once the
		// started intent appears.
		row.findViewById(R.id.txtCommentCount).performClick();
		GuestEntryTest.waitFor(() -> shadowOf(jokes).peekNextStartedActivity() != null);
		Intent joke = shadowOf(jokes).getNextStartedActivity();
		assertEquals(JokeActivity.class.getName(), joke.getComponent().getClassName());
		assertEquals("j2001", joke.getStringExtra("docid"));
		assertTrue(joke.getBooleanExtra("scroll_to_comment", false));
	}
}
