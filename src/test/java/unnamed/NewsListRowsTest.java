/*
 * Covers list rows, channel cards and the article screen opened from them, against a stub server.
 * setUp clears hidden articles, the cached popular list and the booked channels, then creates a
 * guest and makes it the current user. Helpers address rows by data index: item reads an entry,
 * first and row(String) search by type or docId, and row(int) and tap add the ListView's header
 * count before building or clicking a row. open and openFromHome both leave listView pointing at
 * the list under test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.DislikeOptionDialog;
import com.wellatro.zuqiu.ui.content.DocFeedbackActivity;
import com.wellatro.zuqiu.ui.content.JokeActivity;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.content.SlideViewActivity;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.widgets.NewsListView;
import com.wellatro.zuqiu.util.ShareAppPicker;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class NewsListRowsTest {
	private Server server;
	private ContentListActivity activity;
	private NewsListView listView;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		AppSession.getInstance().hiddenNewsHashes.clear();
		AppSession.getInstance().popularNewsList = null;
		// With an empty booked list, every recommended channel starts unbooked.
		AppSession.getInstance().getBookedChannels().setChannels(new java.util.LinkedList());
		GuestCreateRequest guest = new GuestCreateRequest(null);
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		// The unique HG_ name gives each test its own guest account.
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// A channel opened as a channel list, once its rows are in.
	private void open(String channelId) throws Exception {
		Intent intent = new Intent().putExtra("channelid", channelId).putExtra("source_type", 0);
		activity = Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
		listView = (NewsListView) activity.findViewById(R.id.listView1);
		// Waits for more than one entry, so the rows the tests index are present.
		GuestEntryTest.waitFor(() -> NewsListView.getItems(listView).size() > 1);
	}

	private FeedItem item(int i) {
		return (FeedItem) NewsListView.getItems(listView).get(i);
	}

	private int first(int type) {
		int i = 0;
		// Scans from the top with no end check; a type that never appears ends in the list's
		// out-of-range failure.
		while (item(i).type != type) {
			i++;
		}
		return i;
	}

	private int row(String docId) {
		int i = 0;
		// Skips entries whose data is not a NewsItem, such as channel cards, until the docId
		// matches.
		while (!(item(i).data instanceof NewsItem) || !docId.equals(((NewsItem) item(i).data).docId)) {
			i++;
		}
		return i;
	}

	private View row(int i) {
		ListView list = listView.getRefreshableView();
		// Adds the header count, because the ListView's adapter positions include its header
		// views.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private void tap(int i) {
		ListView list = listView.getRefreshableView();
		int position = i + list.getHeaderViewsCount();
		// Passes the position as the id too, so the click lands on the same entry that row(i)
		// built.
		list.performItemClick(row(i), position, position);
	}

	@Test
	public void jokeChannelShowsRecommendedChannelsThenJokes() throws Exception {
		open("joke");
		// Entries 0 to 2 belong to the recommended-channel card (type 1 at the top, groupIndex 2
		// at entry 2), and type-14 entries follow from index 3.
		assertEquals(1, item(0).type);
		assertEquals("你可能感兴趣的频道", item(0).title);
		assertEquals(2, item(2).groupIndex);
		assertEquals(14, item(3).type);
		assertEquals(14, item(4).type);

		ChannelInfo first = (ChannelInfo) item(0).data;
		// Tapping a channel entry opens that channel's list; tapping entry 3 opens its item,
		// j2001, in the article screen.
		tap(0);
		Intent channel = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentListActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals(first.id, channel.getStringExtra("channelid"));
		tap(3);
		Intent joke = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), joke.getComponent().getClassName());
		assertEquals("j2001", joke.getStringExtra("docid"));

		// Booking a recommended channel takes it out of the card; its row, bound to the next channel, shows no spinner.
		View booked = row(0);
		// Booking finishes asynchronously; entry 0 then holds a different channel, still of type
		// 1, and the entries below have moved up by one, so entry 2 is now of type 14.
		booked.findViewById(R.id.btnBook).performClick();
		GuestEntryTest.waitFor(() -> item(0).data != first && item(0).type == 1);
		assertTrue(AppSession.getInstance().getBookedChannels().isBooked(first.name));
		assertEquals(14, item(2).type);
		ListView list = listView.getRefreshableView();
		// Rebinds the booked row's view to the channel now at entry 0, as recycling would; its
		// spinner must not carry over.
		list.getAdapter().getView(list.getHeaderViewsCount(), booked, list);
		assertEquals(View.GONE, booked.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void newsRowPanelLikesThenDislikeDropsTheRowAndTheFavorite() throws Exception {
		open("1004");
		int i = first(0);
		NewsItem news = (NewsItem) item(i).data;
		// Stored as a favorite first, so the dislike can be seen removing it.
		FavoriteManager.add(news);
		View row = row(i);
		// The feedback button opens the row's like and dislike panel; a like closes it, sets liked
		// and shows a count of 1.
		row.findViewById(R.id.feedback).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.dislikeLayout).getVisibility());
		row.findViewById(R.id.btnLike).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.dislikeLayout).getVisibility());
		assertTrue(news.liked);
		assertEquals("1", ((TextView) row.findViewById(R.id.txtLikeCount)).getText().toString());

		row.findViewById(R.id.feedback).performClick();
		// Disliking drops the item from the list's data and from the favorites, and adds it to the
		// hidden hashes.
		row.findViewById(R.id.btnDislike).performClick();
		assertTrue(NewsListView.getDataSource(listView).getNewsList().indexOf(news) < 0);
		assertTrue(FavoriteManager.loadNews(null, 0, 10, 1).isEmpty());
		assertTrue(AppSession.getInstance().hiddenNewsHashes.contains(news.docId.hashCode()));
	}

	@Test
	public void jokeRowLikesOpensItsCommentsAndShares() throws Exception {
		open("joke");
		int i = first(14);
		NewsItem joke = (NewsItem) item(i).data;
		View row = row(i);
		// In this row type, the like count itself is the like button.
		row.findViewById(R.id.txtLikeCount).performClick();
		assertTrue(joke.liked);
		assertEquals("1", ((TextView) row.findViewById(R.id.txtLikeCount)).getText().toString());

		// The comment count opens the JokeActivity screen with the same item.
		row.findViewById(R.id.txtCommentCount).performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		JokeActivity jokeScreen = Robolectric.buildActivity(JokeActivity.class, comments).setup().get();
		assertEquals(joke, jokeScreen.newsItem);
		assertFalse(jokeScreen.isFinishing());

		row.findViewById(R.id.shareBtn).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareAppPicker.class.getName(), share.getComponent().getClassName());
		assertEquals(joke.docId, ((NewsItem) share.getSerializableExtra("newsData")).docId);
	}

	@Test
	public void aLikeShowsTheServersQuestionOverTheListAndTheAnswerEndsIt() throws Exception {
		open("1001");
		View row = row(first(0));
		row.findViewById(R.id.btnLike).performClick();
		// A like makes the server ask a question, shown as a popup over the list; the answer
		// button dismisses it and clears the field.
		GuestEntryTest.waitFor(() -> listView.questionPopup != null);
		View popup = listView.questionPopup.getContentView();
		assertEquals("多推荐一些中超的新闻吗？", ((TextView) popup.findViewById(R.id.txtQuestion)).getText().toString());
		popup.findViewById(R.id.btnOk).performClick();
		assertEquals(null, listView.questionPopup);

		// Answered, the question isn't asked again.
		Thread.sleep(300);
		// After the answer and a pause, two more likes follow; the wait below is only a bounded
		// pause, since the assertion needs the popup never to come back.
		row.findViewById(R.id.btnLike).performClick();
		row.findViewById(R.id.btnLike).performClick();
		GuestEntryTest.waitFor(() -> listView.questionPopup != null);
		assertEquals(null, listView.questionPopup);
	}

	// The home (popular news) with the article of a row open.
	private NewsActivity openFromHome(ActivityController<SidebarHomeActivity> home, String docId) throws Exception {
		// Points listView at the home's list so that row and tap work on it; more than 10 entries
		// are awaited before searching by docId.
		listView = ((NewsListFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.home_content)).newsListView;
		GuestEntryTest.waitFor(() -> NewsListView.getItems(listView).size() > 10);
		tap(row(docId));
		return Robolectric.buildActivity(NewsActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
	}

	@Test
	public void backFromTheArticlesTheHomeListShowsTheLastOneRead() throws Exception {
		ActivityController<SidebarHomeActivity> home = Robolectric.buildActivity(SidebarHomeActivity.class).setup();
		NewsActivity article = openFromHome(home, "d2001");
		// Four left swipes move on to a later article; its docId is the one the list must scroll
		// to.
		for (int swipes = 0; swipes < 4; swipes++) {
			article.onSwipeLeft();
		}
		String last = article.docId;
		article.onBackPressed();
		// Resuming the home applies the return position; idling the main looper runs what the
		// resume posted.
		home.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = listView.getRefreshableView();
		// An exact 480 by 300 layout gives the list a size, so its first visible position is
		// computed.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 300);
		int row = row(last);
		// The last article lies beyond entry 4 and now heads the visible rows, after the header
		// views.
		assertTrue(row > 4);
		assertEquals(row + list.getHeaderViewsCount(), list.getFirstVisiblePosition());
	}

	@Test
	public void anArticleDislikedOnItsScreenLeavesTheListItCameFrom() throws Exception {
		ActivityController<SidebarHomeActivity> home = Robolectric.buildActivity(SidebarHomeActivity.class).setup();
		NewsActivity article = openFromHome(home, "d2001");
		String docId = article.docId;
		// The row count before the dislike; the home's list must lose exactly one entry.
		int rows = NewsListView.getItems(listView).size();
		article.findViewById(R.id.button_delete).performClick();
		Intent options = shadowOf(article).getNextStartedActivity();
		DislikeOptionDialog dialog = Robolectric.buildActivity(DislikeOptionDialog.class, options).setup().get();
		dialog.findViewById(R.id.dislike_option_2).performClick();
		shadowOf(article).receiveResult(options, android.app.Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		assertTrue(article.isFinishing());
		// The removal shows after the home resumes, and no entry keeps the disliked docId.
		home.pause().resume();
		assertEquals(rows - 1, NewsListView.getItems(listView).size());
		for (Object o : NewsListView.getItems(listView)) {
			assertTrue(!(((FeedItem) o).data instanceof NewsItem) || !docId.equals(((NewsItem) ((FeedItem) o).data).docId));
		}
	}

	@Test
	public void relatedNewsAndChannelsUnderAnArticleOpenTheirPages() throws Exception {
		NewsActivity article = openFromHome(Robolectric.buildActivity(SidebarHomeActivity.class).setup(), "d2001");
		// itemCount turns positive once the related entries are in; onPageFinished is then called
		// by hand, and the looper runs 600 ms ahead so that delayed posts fill the list.
		GuestEntryTest.waitFor(() -> article.currentContentLayout.itemCount > 0);
		WebView web = article.currentContentLayout.webView;
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		ListView related = (ListView) article.currentContentLayout.findViewById(R.id.listview);
		// Four entries, with related news at 0 and a channel at 2.
		assertEquals(4, related.getAdapter().getCount());
		View news = related.getAdapter().getView(0, null, related);
		assertEquals("Harbour Town captain out for six weeks", ((TextView) news.findViewById(R.id.newsTitle)).getText().toString());
		news.findViewById(R.id.newsTitle).performClick();
		Intent opened = shadowOf(article).getNextStartedActivity();
		// Opening related news passes source type 6 and docid d2002; opening the channel starts
		// its list with id 1001.
		assertEquals(6, opened.getIntExtra("source_type", -1));
		assertEquals("d2002", opened.getStringExtra("docid"));

		View channel = related.getAdapter().getView(2, null, related);
		assertEquals("中超", ((TextView) channel.findViewById(R.id.channelName)).getText().toString());
		channel.findViewById(R.id.channelName).performClick();
		opened = shadowOf(article).getNextStartedActivity();
		assertEquals(ContentListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1001", opened.getStringExtra("channelid"));
	}

	@Test
	public void aNeighbourWithoutTextIsFetchedOnce() throws Exception {
		PopularNewsList list = new PopularNewsList();
		// A list of two bare items, d2001 and j2001, with no text loaded, is set as the session's
		// pending list before the article opens at index 0.
		list.newsList = new java.util.LinkedList();
		for (String docId : new String[] { "d2001", "j2001" }) {
			NewsItem item = new NewsItem();
			item.docId = docId;
			list.newsList.add(item);
		}
		AppSession.getInstance().pendingNewsList = list;
		Intent intent = new Intent().putExtra("docid", "d2001").putExtra("index", 0).putExtra("source_type", 1);
		Robolectric.buildActivity(NewsActivity.class, intent).setup();
		// Cleared after setup, so only later fetches are counted.
		ShadowLog.clear();
		// Twenty rounds of a 50 ms sleep and main looper idling give background fetches about a
		// second to run and post back.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		int fetches = 0;
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("BaseApi")) {
			fetches += log.msg.startsWith("api:  news/get-content") ? 1 : 0;
		}
		// With two items, at most two content fetches are allowed, so no item is fetched twice.
		assertTrue("fetches " + fetches, fetches <= 2);
	}

	@Test
	public void anArticlesPicturesShowOnItsPageAndATapOpensTheSlides() throws Exception {
		ActivityController<SidebarHomeActivity> home = Robolectric.buildActivity(SidebarHomeActivity.class).setup();
		NewsActivity article = openFromHome(home, "d4001");
		GuestEntryTest.waitFor(() -> article.currentContentLayout.newsItem.content != null);
		String page = shadowOf(article.currentContentLayout.webView).getLastLoadDataWithBaseURL().data;
		// Finds an img tag whose onclick calls the page's image handler with 3; group 1 is its
		// src.
		java.util.regex.Matcher img = java.util.regex.Pattern.compile("<img src=\"([^\"]+)\" onclick=\"hipu.image\\(this.src, 3\\)\">").matcher(page);
		// The JavaScript interface is then called directly with that src, as a tap on the picture
		// would, and starts the slide screen with all 3 picture URLs.
		assertTrue(page, img.find());
		((NewsWebJsInterface) shadowOf(article.currentContentLayout.webView).getJavascriptInterface("hipu")).image(img.group(1), 3);
		Intent slides = shadowOf(article).getNextStartedActivity();
		assertEquals(SlideViewActivity.class.getName(), slides.getComponent().getClassName());
		assertEquals(3, ((NewsItem) slides.getSerializableExtra("card")).imageUrls.size());
	}

	@Test
	public void aFixedReasonReportedFromTheShareSheetReachesTheServer() throws Exception {
		// A minimal item with only a docid and a title is enough for the share picker.
		NewsItem news = NewsItem.fromJson(new org.json.JSONObject().put("docid", "d1001").put("title", "t"));
		ShareAppPicker picker = Robolectric.buildActivity(ShareAppPicker.class,
				new Intent().putExtra("newsData", news).putExtra("channelId", "1001")).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// The last picker entry opens the problem report screen.
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		Intent report = shadowOf(picker).getNextStartedActivity();
		DocFeedbackActivity feedback = Robolectric.buildActivity(DocFeedbackActivity.class, report).setup().get();
		// item1 is a fixed reason, so send finishes without any typed text.
		feedback.findViewById(R.id.item1).performClick();
		feedback.findViewById(R.id.btnSend).performClick();
		// Cleared just before the result is returned, so the match below can only come from the
		// report this sends.
		ShadowLog.clear();
		shadowOf(picker).receiveResult(report, android.app.Activity.RESULT_OK, shadowOf(feedback).getResultIntent());
		assertTrue(picker.isFinishing());
		// Matches the BaseApi log line of a feedback request whose response starts with a success
		// status.
		java.util.function.BooleanSupplier sent = () -> ShadowLog.getLogsForTag("BaseApi").stream()
				.anyMatch(log -> log.msg.startsWith("api:  news/feedback  ++++ api reponse:\n{\"status\":\"success\""));
		GuestEntryTest.waitFor(sent);
		assertTrue(sent.getAsBoolean());
	}

	// Two views of one picture, waiting while their screen was paused, both show it once the screen is back.
	@Test
	public void aPictureShownTwiceLoadsIntoBothAfterItsScreenResumes() throws Exception {
		org.robolectric.android.controller.ActivityController<ContentListActivity> screen = Robolectric.buildActivity(ContentListActivity.class,
				new Intent().putExtra("channelid", "1001").putExtra("source_type", 0)).setup();
		// Two image views on the same screen, so both display calls share one URL.
		android.widget.ImageView first = new android.widget.ImageView(screen.get()), second = new android.widget.ImageView(screen.get());
		((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).addView(first);
		((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).addView(second);
		String url = BaseServerConfig.getBaseUrl() + "news/image?docid=d2001&n=0";
		ImageLoader.getInstance().display(first, url, 2, true, false);
		ImageLoader.getInstance().display(second, url, 2, true, false);
		// The drawable shown right after the calls is taken as the placeholder; loading must
		// replace it in both views.
		android.graphics.drawable.Drawable placeholder = second.getDrawable();
		// a screen over it (a dialog) pauses it without stopping it
		screen.pause().resume();
		GuestEntryTest.waitFor(() -> first.getDrawable() != placeholder && second.getDrawable() != placeholder);
		assertTrue(first.getDrawable() != placeholder);
		assertTrue(second.getDrawable() != placeholder);
	}

	// A booked channel bound into a recycled row of an unbooked one takes no tap.
	@Test
	public void aBookedChannelInARecycledRowTakesNoTap() throws Exception {
		open("joke");
		ListView list = listView.getRefreshableView();
		// Unbooking the channel of entry 0 gives its row a book listener, as the next lines check.
		AppSession.getInstance().getBookedChannels().removeChannel(((ChannelInfo) item(0).data).id);
		View recycled = row(0);
		assertTrue(recycled.findViewById(R.id.btnBook).hasOnClickListeners());
		Channel booked = new Channel();
		// The channel of entry 1 is booked and then bound into the same view; that binding must
		// drop the listener.
		booked.id = ((ChannelInfo) item(1).data).id;
		booked.name = ((ChannelInfo) item(1).data).name;
		AppSession.getInstance().getBookedChannels().addChannel(booked);
		list.getAdapter().getView(1 + list.getHeaderViewsCount(), recycled, list);
		assertFalse(recycled.findViewById(R.id.btnBook).hasOnClickListeners());
	}

	// The hot list's refresh button reloads it.
	@Test
	public void theHotListsRefreshButtonReloadsIt() throws Exception {
		ContentListActivity hot = Robolectric.buildActivity(ContentListActivity.class, new Intent().putExtra("channelid", "-998")).setup().get();
		NewsListView list = (NewsListView) hot.findViewById(R.id.listView1);
		// The wait lets the first load end, so isLoading being true after the click comes from the
		// refresh button.
		GuestEntryTest.waitFor(() -> !NewsListView.getDataSource(list).isLoading());
		hot.findViewById(R.id.btnRefresh).performClick();
		assertTrue(NewsListView.getDataSource(list).isLoading());
	}

	// A channel list's screen rebuilt holds one list; after a pause its search box asks once a keystroke;
	// after a search loaded another channel, it keeps that one's title, and once left the first channel's count is given back.
	@Test
	public void aChannelListScreenRebuildsResumesAndCountsItsChannel() throws Exception {
		Channel booked = new Channel();
		booked.id = "1001";
		booked.name = "中超";
		AppSession.getInstance().getBookedChannels().addChannel(booked);
		org.robolectric.android.controller.ActivityController<ContentListActivity> screen = Robolectric.buildActivity(ContentListActivity.class,
				new Intent().putExtra("channelid", "1001").putExtra("channelname", "中超").putExtra("source_type", 0)).setup();
		// Opening the booked channel raises its refCount to 1; destroying the screen at the end
		// brings it back to 0.
		assertEquals(1, booked.refCount);

		// Recreating must leave a single child in fragment_container, with the fragment attached.
		screen.recreate();
		assertEquals(1, ((android.view.ViewGroup) screen.get().findViewById(R.id.fragment_container)).getChildCount());
		assertTrue(ContentListActivity.getNewsListFragment(screen.get()).isAdded());

		screen.pause().resume();
		// One keystroke follows a pause and resume; the wait below is only a bounded pause, and
		// exactly one channel search may be logged.
		org.robolectric.shadows.ShadowLog.clear();
		((android.widget.EditText) screen.get().findViewById(R.id.edtKeyword)).setText("英");
		java.util.function.LongSupplier asks = () -> org.robolectric.shadows.ShadowLog.getLogsForTag("BaseApi").stream()
				.filter(l -> l.msg.startsWith("api:  channel/search-channel")).count();
		GuestEntryTest.waitFor(() -> asks.getAsLong() > 1);
		assertEquals(1, asks.getAsLong());

		Bundle other = new Bundle();
		other.putInt("source_type", 0);
		other.putString("channelid", "1002");
		other.putString("channelname", "英超");
		// Loads channel 1002 into the same screen; with channelsChanged set, resuming must keep
		// that channel's title.
		ContentListActivity.loadChannelWith(screen.get(), other);
		// back from an article after a booking, the title stays the loaded channel's
		AppSession.getInstance().channelsChanged = true;
		screen.pause().resume();
		assertEquals("英超", ((TextView) screen.get().findViewById(R.id.channel_title)).getText().toString());
		screen.pause().stop().destroy();
		assertEquals(0, booked.refCount);
	}

	// A push topic list shows no header tip.
	@Test
	public void aPushTopicListShowsNoHeaderTip() throws Exception {
		ContentListActivity topic = Robolectric.buildActivity(ContentListActivity.class,
				new Intent().putExtra("channelid", "all").putExtra("channelname", "推送").putExtra("source_type", 15)).setup().get();
		ContentListFragment fragment = ContentListActivity.getNewsListFragment(topic);
		// onMessage hands over a no-new-news text; for this push topic list the header tip stays
		// hidden.
		fragment.onMessage("暂时没有新的新闻");
		assertEquals(View.GONE, fragment.headerTipsView.getVisibility());
	}
}
