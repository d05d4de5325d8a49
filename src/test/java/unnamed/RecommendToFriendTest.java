/*
 * Robolectric tests for the recommend-to-friend screen, reached the way a user reaches it: the
 * home shows a tip dialog once the app's first run is old enough, and the dialog's confirm button
 * opens the screen. A stub server starts before each test, and Weibo is logged out, so each test
 * begins without a Weibo token. The tests tap a share target and wait for the success toast. The
 * Weibo test also checks that the account gets bound and that the screen reports an account change
 * in its result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.RecommendToFriendActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.widgets.SimpleDialog;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class RecommendToFriendTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		WeiboHelper.logout(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The home asks to recommend the app once it has been in use for three days. */
	static RecommendToFriendActivity openFromHome() throws Exception {
		// TipManager's static instance is cleared by reflection before the home is built. It is
		// cleared again after the home is built, so the next home that builds one does not reuse
		// this one.
		java.lang.reflect.Field tips = TipManager.class.getDeclaredField("instance");
		tips.setAccessible(true);
		tips.set(null, null);
		// The first-run time is set four days back (4 × 86400000 ms), which is beyond the three
		// days the home waits before it asks.
		RuntimeEnvironment.getApplication().getSharedPreferences("key_ftue_file", 0).edit()
				.putLong("key_first_runtime", System.currentTimeMillis() - 4 * 86400000L).commit();
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class,
				new Intent().putExtra("uuid", "home")).setup().get();
		tips.set(null, null);
		SimpleDialog dialog = (SimpleDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.recommend_friends_tip), ((TextView) dialog.findViewById(R.id.txv_title)).getText().toString());
		// txv_right_btn is the dialog's confirm button. Tapping it makes the home start the
		// recommend screen.
		dialog.findViewById(R.id.txv_right_btn).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(RecommendToFriendActivity.class, opened).setup().get();
	}

	/**
	 * The row is found by comparing each adapter item with the target by identity.
	 * performItemClick is given a null view and the row index as the id. If no row holds the
	 * target, an AssertionError is thrown.
	 */
	private static void tap(RecommendToFriendActivity activity, ShareTarget target) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == target) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(target + " not listed");
	}

	@Test
	public void weiboInvitationSignsInWithWeiboThenPosts() throws Exception {
		ProfilePageTest.signedIn("rec" + System.nanoTime() + "@example.com");
		RecommendToFriendActivity activity = openFromHome();
		tap(activity, ShareTarget.WEIBO);
		GuestEntryTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		// A Weibo share binds the account, shows the success toast and sets accountChanged in the
		// result intent.
		assertTrue(AccountSettings.isBound());
		assertEquals(activity.getString(R.string.share_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("accountChanged", false));
	}

	@Test
	public void tencentInvitationAuthorizesFirstThenPosts() throws Exception {
		RecommendToFriendActivity activity = openFromHome();
		tap(activity, ShareTarget.TENCENT_WEIBO);
		// The token is checked right after the tap, before the post's success toast is awaited.
		assertTrue(WeiboHelper.hasAccessToken());
		GuestEntryTest.waitFor(() -> activity.getString(R.string.share_succ).equals(ShadowToast.getTextOfLatestToast()));
	}
}
