/*
 * Robolectric tests for the recommended-apps screen opened from its icon, backed by a stub HTTP
 * server. openFromIcon clicks the icon listener on a bare activity and builds the recommendations
 * activity from the intent it starts. One test loads two apps from the server and taps a row's
 * download button to get a view intent for its apk. After 600 ms of main-looper time it finds both
 * apps saved in the session. The other test saves one app and stops the server, then expects that
 * app to be shown at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.AppRecommendationActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendationTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		// Clearing the saved list makes the first test load its rows from the server.
		Preferences.putString("app_recommendations", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static AppRecommendationActivity openFromIcon() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// onClick is called with a null view, and only the intent it starts from home is used.
		new AppRecommendIconClickListener(AdTrackingManager.getInstance(), home).onClick(null);
		Intent opened = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(AppRecommendationActivity.class, opened).setup().get();
	}

	@Test
	public void theIconOpensTheAppsAndARowOpensTheAppsPage() throws Exception {
		AppRecommendationActivity a = openFromIcon();
		ListView list = (ListView) a.findViewById(R.id.app_list);
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals("绿茵比分", ((AppRecommendation) list.getAdapter().getItem(0)).name);
		list.getAdapter().getView(1, null, list).findViewById(R.id.downloadBtn).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/download/fans.apk", view.getDataString());
		// The main looper is advanced 600 ms before the test expects the two loaded apps to be
		// saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(2, AppSession.getInstance().loadAppRecommendations().length);
	}

	@Test
	public void savedAppsShowAtOnceWithoutWaitingForTheServer() {
		AppRecommendation saved = new AppRecommendation();
		saved.name = "旧应用";
		saved.url = "http://127.0.0.1/old.apk";
		AppSession.getInstance().saveAppRecommendations(new AppRecommendation[] { saved });
		// With the server stopped, only the saved list can supply the row, and the loading view
		// must already be hidden right after setup.
		server.stop();
		AppRecommendationActivity a = openFromIcon();
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals("旧应用", ((AppRecommendation) ((ListView) a.findViewById(R.id.app_list)).getAdapter().getItem(0)).name);
	}
}
