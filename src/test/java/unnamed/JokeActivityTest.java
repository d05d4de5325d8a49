/*
 * Robolectric tests of the joke screen reached from the favorites list. Before each test the stub
 * server starts, stored joke favorites and the liked-comment list are reset, and a guest with a
 * unique name is registered directly and made the session user. call sends any API path with
 * name-value pairs as that user and returns the JSON answer. openFromFavorites saves a joke
 * favorite, taps its comment count and builds JokeActivity from the resulting intent. Each test
 * seeds a comment through call, acts on the screen, then polls the server with call until the
 * change shows there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.JokeActivity;
import com.wellatro.zuqiu.ui.settings.FavoriteSearchActivity;
import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class JokeActivityTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		FavoriteManager.clearJokes();
		SyncTask.saveLastSyncTime(1, 10);
		// An empty liked list means a comment like cannot already be recorded from an earlier
		// test.
		Preferences.putString("liked_comments", "");
		GuestCreateRequest guest = new GuestCreateRequest(null);
		// System.nanoTime gives each run a different guest name, so registration does not hit a
		// name that is already taken.
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Calls the server as the signed-in user and returns its answer. */
	private static JSONObject call(String path, String... params) throws Exception {
		// A one-element array lets the anonymous subclass's onResult hand the answer back, since
		// inner classes can only capture effectively final locals.
		JSONObject[] out = new JSONObject[1];
		new BaseApi(null, null) {
			{
				request = new BaseServerConfig(path);
				// params are read as pairs: each even index is a name and the next index is its
				// value. An odd count throws ArrayIndexOutOfBoundsException.
				for (int i = 0; i < params.length; i += 2) {
					request.putString(params[i], params[i + 1]);
				}
			}

			@Override
			protected void onResult(JSONObject result) {
				out[0] = result;
			}
		}.execute();
		// Returns null when onResult has not run by the time execute returns.
		return out[0];
	}

	/** Opens joke j2001 from the favorites' joke list by tapping its comment count. */
	private static JokeActivity openFromFavorites() throws Exception {
		NewsItem joke = new NewsItem();
		joke.docId = "j2001";
		joke.title = "门将对教练说：我从来不丢球。教练说：因为你从来没上过场。";
		joke.ctype = "joke";
		FavoriteManager.add(joke);
		FavoriteSearchActivity favorites = Robolectric.buildActivity(FavoriteSearchActivity.class,
				new Intent().putExtra("uuid", "f").putExtra("category", 10)).setup().get();
		LocalDBListFragment list = FavoriteSearchActivity.getFavoriteList(favorites);
		ListView lv = LocalDBListFragment.getPullToRefreshView(list).getRefreshableView();
		// Builds the first favorites row and taps its comment count, which starts JokeActivity.
		LocalDBListFragment.getAdapter(list).getView(0, null, lv).findViewById(R.id.txtCommentCount).performClick();
		GuestEntryTest.waitFor(() -> shadowOf(favorites).peekNextStartedActivity() != null);
		Intent next = shadowOf(favorites).getNextStartedActivity();
		assertEquals(JokeActivity.class.getName(), next.getComponent().getClassName());
		JokeActivity activity = Robolectric.buildActivity(JokeActivity.class, next).setup().get();
		// The comment load has ended once either comment list has entries or the empty view is
		// visible, so both outcomes end the wait.
		GuestEntryTest.waitFor(() -> activity.newComments.size() + activity.hotComments.size() > 0 || activity.emptyView.getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void favoriteJokeOpensWithItsTextCommentsAndLike() throws Exception {
		call("comment/add", "docid", "j2001", "comment", "哈哈哈");
		JokeActivity joke = openFromFavorites();
		assertEquals("门将对教练说：我从来不丢球。教练说：因为你从来没上过场。", ((TextView) joke.findViewById(R.id.joke_text)).getText().toString());
		ListView comments = joke.commentListView;
		// One posted comment gives two adapter entries, with the comment itself at position 1.
		assertEquals(2, comments.getAdapter().getCount());
		View row = comments.getAdapter().getView(1, null, comments);
		assertEquals("哈哈哈", ((TextView) row.findViewById(R.id.comment)).getText().toString());
		// The server writes Beijing time, which the app reads as such: just posted.
		assertEquals("1分钟前", ((TextView) row.findViewById(R.id.time)).getText().toString());

		joke.findViewById(R.id.txtLikeCount).performClick();
		// The like count changes on screen at once, before the server has confirmed it.
		assertEquals("1", ((TextView) joke.findViewById(R.id.txtLikeCount)).getText().toString());
		GuestEntryTest.waitFor(() -> {
			try {
				// Polls news/get-content until the server's like_count for j2001 reaches 1. Any
				// exception, such as a missing documents array giving null, counts as not yet.
				return call("news/get-content", "docids", "j2001").optJSONArray("documents").optJSONObject(0).optInt("like_count") == 1;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void deletingTheOnlyOwnCommentShowsTheEmptyViewAndDeletesOnTheServer() throws Exception {
		call("comment/add", "docid", "j2001", "comment", "不好笑");
		JokeActivity joke = openFromFavorites();
		ListView comments = joke.commentListView;
		comments.getAdapter().getView(1, null, comments).findViewById(R.id.btnDelete).performClick();
		// Deleting the only comment switches the screen to its empty view right away, before the
		// server replies.
		assertEquals(View.VISIBLE, joke.emptyView.getVisibility());
		assertEquals(View.GONE, comments.getVisibility());
		GuestEntryTest.waitFor(() -> {
			try {
				// Polls the server until the joke's comment_count drops to 0.
				return call("comment/list", "docid", "j2001").optInt("comment_count") == 0;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void likingACommentCountsOnceAndIsRemembered() throws Exception {
		call("comment/add", "docid", "j2001", "comment", "笑死");
		JokeActivity joke = openFromFavorites();
		ListView comments = joke.commentListView;
		View like = comments.getAdapter().getView(1, null, comments).findViewById(R.id.like);
		like.performClick();
		// The second tap must not count again.
		like.performClick();
		// newComments index 0 is the comment shown at adapter position 1.
		assertEquals(1, ((CommentData) joke.newComments.get(0)).likeCount);
		// The liked comment's id is recorded in the liked_comments preference.
		assertTrue(Preferences.getString("liked_comments").contains(((CommentData) joke.newComments.get(0)).id));
	}
}
