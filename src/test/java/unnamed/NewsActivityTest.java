/*
 * Exercises the article screen end to end against a stub server seeded from a JSON file. setUp
 * resets the process-wide session state and the font size, then creates a guest through the
 * first-run screen and waits for its user id. Most tests call openFirstArticle, which taps a home
 * row, builds the started NewsActivity and waits for its body. Dialogs are built from the intent
 * the article started, and their results are handed back with receiveResult, so each round trip
 * runs through the activity's real result handling.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.AddCommentActivity;
import com.wellatro.zuqiu.ui.content.DocFeedbackActivity;
import com.wellatro.zuqiu.ui.content.DislikeOptionDialog;
import com.wellatro.zuqiu.ui.content.FontOptionDialog;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.content.NewsCommentsListActivity;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.util.ShareAppPicker;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	private Server server;
	/**
	 * Kept so that a test can deliver new intents to the open article through its controller.
	 */
	private org.robolectric.android.controller.ActivityController<NewsActivity> article;
	/**
	 * The home's data source, captured in openFirstArticle; it is edited there to plant a next id
	 * and refreshed in the new-intent test.
	 */
	private ListType homeList;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// AppSession is a singleton that outlives each test, so the cached popular list and the
		// hidden hashes are reset and nothing carries over from an earlier test.
		AppSession.getInstance().popularNewsList = null;
		AppSession.getInstance().hiddenNewsHashes.clear();
		// Font size 1 is the baseline the font test relies on: it expects a text zoom of 100
		// before another size is chosen.
		HipuApplication.getInstance().fontSize = 1;
		// A guest account, as the first-run screen creates it.
		Robolectric.buildActivity(UserGuideActivity.class).setup().get().findViewById(R.id.btnGuestLogin).performClick();
		// The guest is created asynchronously; a positive user id shows that the account exists
		// before any test body runs.
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getCurrentUser().userId > 0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String page(NewsActivity activity) {
		WebView web = activity.currentContentLayout.webView;
		// Returns an empty string before any load, so callers, including waitFor lambdas, can call
		// contains without a null check.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private NewsActivity openFirstArticle() throws Exception {
		return openFirstArticle(null);
	}

	// Taps the first news row of the home and opens the article it starts; a given id replaces the next row's.
	private NewsActivity openFirstArticle(String nextDocId) throws Exception {
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		NewsListFragment fragment = (NewsListFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
		ListView list = fragment.newsListView.getRefreshableView();
		homeList = com.wellatro.zuqiu.ui.widgets.NewsListView.getDataSource(fragment.newsListView);
		// Waits until the fetched rows are in the adapter; the count taken from the ListView
		// includes its header views.
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() > 2);
		if (nextDocId != null) {
			((NewsItem) homeList.getNewsList().get(1)).docId = nextDocId;
		}
		// Measures and lays out the list by hand at 480 by 2000 pixels, so it has a size before
		// its row is built and clicked.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// Adapter positions count the header views first, so with one header the tapped position
		// is 2, which is data entry 1.
		int position = list.getHeaderViewsCount() + 1;
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
		article = Robolectric.buildActivity(NewsActivity.class, next).setup();
		NewsActivity activity = article.get();
		// The body arrives asynchronously; a paragraph tag in the loaded HTML shows that it is on
		// the page.
		GuestEntryTest.waitFor(() -> page(activity).contains("<p>"));
		return activity;
	}

	@Test
	public void tappingAHomeRowShowsTheArticle() throws Exception {
		NewsActivity activity = openFirstArticle();
		String html = page(activity);
		// The HTML is passed as the failure message, so a miss shows the page that was loaded.
		assertTrue(html, html.contains("Riverside Rovers beat Northgate 3-0 to go top"));
		assertTrue(html.contains("Pitch Post"));
		assertTrue(html.contains("</p><p>"));
		assertTrue(html.contains("container.commentDialog"));
	}

	@Test
	public void likeFavoritesOnTheServerAndAgainUnfavorites() throws Exception {
		NewsActivity activity = openFirstArticle();
		// The flag flips at once on the click, before any server reply.
		activity.findViewById(R.id.button_like).performClick();
		assertTrue(news(activity).flagged);
		// The count the server answers replaces the local guess.
		news(activity).flagCount = 5;
		// Planting 5 first means a count of 1 can only come from the server's answer; the
		// assertEquals after the wait fails if that answer never arrived.
		GuestEntryTest.waitFor(() -> news(activity).flagCount == 1);
		assertEquals(1, news(activity).flagCount);
		activity.findViewById(R.id.button_like).performClick();
		assertFalse(news(activity).flagged);
		news(activity).flagCount = 5;
		// The same check for the second click, where the server's answer is 0.
		GuestEntryTest.waitFor(() -> news(activity).flagCount == 0);
		assertEquals(0, news(activity).flagCount);
	}

	private static NewsItem news(NewsActivity activity) {
		// newsData is private, so it is read by reflection; checked exceptions are rethrown
		// unchecked so the helper can be called inside waitFor lambdas.
		try {
			java.lang.reflect.Field f = NewsActivity.class.getDeclaredField("newsData");
			f.setAccessible(true);
			return (NewsItem) f.get(activity);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Intent started(Activity from, Class<?> expected) {
		// Takes the next started intent off the activity's queue, asserts its target class and
		// returns it, both for building that screen and for passing to receiveResult.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void dislikeWithAReasonHidesTheArticleAndClosesIt() throws Exception {
		NewsActivity activity = openFirstArticle();
		// Read before the dislike, because the article finishes afterwards.
		String docId = activity.docId;
		activity.findViewById(R.id.button_delete).performClick();
		Intent options = started(activity, DislikeOptionDialog.class);
		DislikeOptionDialog dialog = Robolectric.buildActivity(DislikeOptionDialog.class, options).setup().get();
		// Reason button 2 answers with option code 7 in its result intent.
		dialog.findViewById(R.id.dislike_option_2).performClick();
		Intent result = shadowOf(dialog).getResultIntent();
		assertEquals(7, result.getIntExtra("option", -1));
		// Feeds the dialog's result to the article as if the dialog had returned, running the
		// article's own result handling.
		shadowOf(activity).receiveResult(options, Activity.RESULT_OK, result);
		assertTrue(activity.isFinishing());
		// Hidden articles are stored as docId hash codes, the same form the paging test adds by
		// hand.
		assertTrue(AppSession.getInstance().hiddenNewsHashes.contains(docId.hashCode()));
	}

	@Test
	public void reportingAProblemSendsTheTextAndAnswersFreeTextCode() throws Exception {
		NewsActivity activity = openFirstArticle();
		activity.findViewById(R.id.button_delete).performClick();
		Intent options = started(activity, DislikeOptionDialog.class);
		DislikeOptionDialog dialog = Robolectric.buildActivity(DislikeOptionDialog.class, options).setup().get();
		dialog.findViewById(R.id.dislike_option_4).performClick();
		DocFeedbackActivity feedback = Robolectric.buildActivity(DocFeedbackActivity.class,
				started(dialog, DocFeedbackActivity.class)).setup().get();
		// Sending with no reason picked is refused, and the screen stays open.
		feedback.findViewById(R.id.btnSend).performClick();
		assertFalse(feedback.isFinishing());
		// With reason item7 picked and a text typed, the send is accepted and the screen finishes
		// with option code 5.
		feedback.findViewById(R.id.item7).performClick();
		((EditText) feedback.findViewById(R.id.feedback)).setText("图片和正文对不上");
		feedback.findViewById(R.id.btnSend).performClick();
		assertTrue(feedback.isFinishing());
		assertEquals(5, shadowOf(feedback).getResultIntent().getIntExtra("option", -1));
	}

	@Test
	public void commentsCanBeWrittenLikedAndDeleted() throws Exception {
		NewsActivity activity = openFirstArticle();
		activity.findViewById(R.id.btnComment).performClick();
		Intent open = started(activity, NewsCommentsListActivity.class);
		NewsCommentsListActivity list = Robolectric.buildActivity(NewsCommentsListActivity.class, open).setup().get();
		// newComments turns non-null once the load finishes; the empty view then shows that the
		// article has no comments yet.
		GuestEntryTest.waitFor(() -> list.newComments != null);
		assertEquals(View.VISIBLE, list.emptyView.getVisibility());

		list.findViewById(R.id.btnAddComment).performClick();
		Intent add = started(list, AddCommentActivity.class);
		AddCommentActivity editor = Robolectric.buildActivity(AddCommentActivity.class, add).setup().get();
		((EditText) editor.findViewById(R.id.edtComment)).setText("下半场的换人很关键");
		editor.findViewById(R.id.btnSend).performClick();
		GuestEntryTest.waitFor(editor::isFinishing);
		// Returning the editor's result to the list puts the new comment at the head of
		// newComments.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		CommentData comment = (CommentData) list.newComments.getFirst();
		assertEquals("下半场的换人很关键", comment.content);
		assertTrue(comment.isMine);

		ListView listView = (ListView) list.findViewById(R.id.listview);
		// Adapter position 2 is the row bound to the new comment; its like button raises that
		// comment's count to 1.
		View row = listView.getAdapter().getView(2, null, listView);
		row.findViewById(R.id.like).performClick();
		assertEquals(1, comment.likeCount);
		// A second screen built from the same intent loads the comments again from the server, so
		// its like count shows that the like was stored there.
		NewsCommentsListActivity again = Robolectric.buildActivity(NewsCommentsListActivity.class, open).setup().get();
		GuestEntryTest.waitFor(() -> again.newComments != null);
		assertEquals(1, ((CommentData) again.newComments.getFirst()).likeCount);
		// The liked comment is hot; the new comments still end with it, under the header, both dividers and the hot one.
		ListView againList = (ListView) again.findViewById(R.id.listview);
		View last = againList.getAdapter().getView(againList.getAdapter().getCount() - 1, null, againList);
		assertEquals(5, againList.getAdapter().getCount());
		assertEquals("下半场的换人很关键", ((android.widget.TextView) last.findViewById(R.id.comment)).getText().toString());

		// A fresh row from the first screen's adapter; its delete button empties the local list,
		// and the third screen's empty view shows that the server dropped the comment too.
		row = listView.getAdapter().getView(2, null, listView);
		row.findViewById(R.id.btnDelete).performClick();
		assertTrue(list.newComments.isEmpty());
		NewsCommentsListActivity third = Robolectric.buildActivity(NewsCommentsListActivity.class, open).setup().get();
		GuestEntryTest.waitFor(() -> third.newComments != null && third.newComments.isEmpty());
		assertEquals(View.VISIBLE, third.emptyView.getVisibility());
	}

	@Test
	public void aCommentFromThePageIsRefusedEmptyThenHandedBackToThePage() throws Exception {
		NewsActivity activity = openFirstArticle();
		// Opens the comment editor as the page would, tagged with request id r1.
		activity.openAddComment("r1");
		Intent add = started(activity, AddCommentActivity.class);
		AddCommentActivity editor = Robolectric.buildActivity(AddCommentActivity.class, add).setup().get();
		((EditText) editor.findViewById(R.id.edtComment)).setText(" \r ");
		// Text made only of spaces and a carriage return is refused: the send button stays enabled
		// and the editor stays open.
		editor.findViewById(R.id.btnSend).performClick();
		assertTrue(editor.findViewById(R.id.btnSend).isEnabled());
		assertFalse(editor.isFinishing());
		((EditText) editor.findViewById(R.id.edtComment)).setText("下半场的换人很关键");
		editor.findViewById(R.id.btnSend).performClick();
		GuestEntryTest.waitFor(editor::isFinishing);
		shadowOf(activity).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// The result goes back to the page as a javascript: URL that calls callback with the id r1
		// first and then the comment text.
		String call = shadowOf(activity.currentContentLayout.webView).getLastLoadedUrl();
		assertTrue(call, call.startsWith("javascript:callback(\"r1\"") && call.contains("下半场的换人很关键"));
	}

	@Test
	public void shareSheetFavoriteTileFavoritesTheArticle() throws Exception {
		NewsActivity activity = openFirstArticle();
		activity.findViewById(R.id.btnShare).performClick();
		Intent share = started(activity, ShareAppPicker.class);
		ShareAppPicker picker = Robolectric.buildActivity(ShareAppPicker.class, share).setup().get();
		// The picker's like tile ends with a result intent; once that is handed to the article,
		// the article is favorited and the server's count follows.
		picker.findViewById(R.id.btnLike).performClick();
		shadowOf(activity).receiveResult(share, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertTrue(news(activity).flagged);
		GuestEntryTest.waitFor(() -> news(activity).flagCount == 1);
		assertEquals(1, news(activity).flagCount);
	}

	@Test
	public void aMailShareCarriesTheArticlesText() throws Exception {
		NewsActivity activity = openFirstArticle();
		// A mail app is registered with the shadow package manager under a SEND filter for any
		// text type, so the share picker has an entry to list.
		ComponentName mail = new ComponentName("com.android.email", "com.android.email.activity.MessageCompose");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/*");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, send);
		activity.findViewById(R.id.btnShare).performClick();
		ShareAppPicker picker = Robolectric.buildActivity(ShareAppPicker.class, started(activity, ShareAppPicker.class)).setup().get();
		ListView apps = (ListView) picker.findViewById(R.id.listview);
		// Picks the first entry; the package check below shows that it is the mail app.
		apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
		Intent sent = shadowOf(picker).getNextStartedActivity();
		assertEquals("com.android.email", sent.getComponent().getPackageName());
		String text = String.valueOf(sent.getCharSequenceExtra(Intent.EXTRA_TEXT));
		// The shared text carries both the title and a line from the article body.
		assertTrue(text, text.contains(news(activity).title) && text.contains("moved to the top of the league"));
	}

	@Test
	public void fontSizeChoiceResizesTheOpenArticle() throws Exception {
		NewsActivity activity = openFirstArticle();
		// The value 100 follows from the font size 1 set in setUp.
		assertEquals(100, activity.currentContentLayout.webView.getSettings().getTextZoom());
		activity.findViewById(R.id.btnMore).performClick();
		FontOptionDialog dialog = Robolectric.buildActivity(FontOptionDialog.class,
				started(activity, FontOptionDialog.class)).setup().get();
		// The third font choice takes the zoom to 130 asynchronously and stores 3 under font_size.
		dialog.findViewById(R.id.txtFont3).performClick();
		GuestEntryTest.waitFor(() -> activity.currentContentLayout.webView.getSettings().getTextZoom() == 130);
		assertEquals(130, activity.currentContentLayout.webView.getSettings().getTextZoom());
		assertEquals(3, Preferences.getInt("font_size", 1));
	}

	// A comment under the article is liked once, however often its like is tapped.
	@Test
	public void aRelatedCommentIsLikedOnce() throws Exception {
		// First posts a comment on d2001 through the editor and waits until the editor finishes.
		AddCommentActivity editor = Robolectric.buildActivity(AddCommentActivity.class,
				new Intent().putExtra("docid", "d2001")).setup().get();
		((EditText) editor.findViewById(R.id.edtComment)).setText("下半场的换人很关键");
		editor.findViewById(R.id.btnSend).performClick();
		GuestEntryTest.waitFor(editor::isFinishing);
		// Clears the cached content of d2001, so the article opened next does not use what was
		// stored before the comment.
		NewsCache.clearContent("d2001");
		NewsActivity activity = openFirstArticle();
		WebView web = activity.currentContentLayout.webView;
		// The shadow WebView never finishes a page by itself, so onPageFinished is called by hand
		// to let the screen fill the list under the article.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
		NewsContentAdapter related = activity.currentContentLayout.listAdapter;
		// The last adapter entry holds the comment; its like view carries the CommentData as its
		// tag.
		View like = related.getView(related.getCount() - 1, null, activity.currentContentLayout).findViewById(R.id.like);
		like.performClick();
		like.performClick();
		assertEquals(1, ((CommentData) like.getTag()).likeCount);
	}

	// A new intent is read for itself: a push from a list stops following the list, and a link then opens its article.
	@Test
	public void aNewIntentOpensItsOwnPushOrLink() throws Exception {
		NewsActivity activity = openFirstArticle();
		// Delivered through the kept controller, as the system does for an activity that is
		// already running.
		article.newIntent(new Intent().putExtra("docid", "d2002").putExtra("source_type", 10));
		homeList.refreshNews(30);
		// Waits until the refresh is done, so the link below arrives after the list has changed.
		GuestEntryTest.waitFor(() -> !homeList.isLoading());
		// A browsable VIEW link whose docid query names d2003; docId changes at once, while the
		// item itself arrives later, hence the wait.
		article.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("zuqiu://news?docid=d2003"))
				.addCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("d2003", activity.docId);
		GuestEntryTest.waitFor(() -> news(activity) != null && "d2003".equals(news(activity).docId));
		assertEquals("d2003", news(activity).docId);
	}

	// A neighbour that the server has not is left out of its answer: the shown article stays and the id isn't asked for again.
	@Test
	public void aNeighbourTheServerLeavesOutIsNotAskedForAgain() throws Exception {
		// The log is cleared so that only requests made in this test are matched.
		org.robolectric.shadows.ShadowLog.clear();
		// d9999 is planted as the next row's id, one the seeded server does not have.
		NewsActivity activity = openFirstArticle("d9999");
		// the server refuses an ask for the left-out id alone
		java.util.function.BooleanSupplier askedAlone = () -> org.robolectric.shadows.ShadowLog.getLogsForTag("BaseApi").stream()
				.anyMatch(l -> l.msg.startsWith("api:  news/get-content") && l.msg.contains("no such document"));
		// Here the wait is only a bounded pause: the assertion after it needs the refused request
		// for that id alone never to have been logged.
		GuestEntryTest.waitFor(askedAlone);
		assertTrue(page(activity).contains("Riverside Rovers"));
		assertFalse(askedAlone.getAsBoolean());
	}

	// A swipe past the last article keeps the place of the one shown, which back hands to the list.
	@Test
	public void aSwipePastTheLastArticleKeepsItsPlace() throws Exception {
		NewsActivity activity = openFirstArticle();
		java.lang.reflect.Field index = NewsActivity.class.getDeclaredField("currentIndex");
		index.setAccessible(true);
		int shown;
		String docId;
		// Swipes left until the docId stops changing, which happens once the last article is
		// passed; shown holds the index read before that final swipe.
		do {
			docId = activity.docId;
			shown = index.getInt(activity);
			activity.onSwipeLeft();
		} while (!docId.equals(activity.docId));
		activity.onBackPressed();
		// Back hands the index of the article on screen to the session as returnIndex.
		assertEquals(shown, AppSession.getInstance().returnIndex);
	}
}
