/*
 * Covers the hidden test menu. Typing the code hipu1234test into channel search turns on
 * HipuApplication's test UI flag and saves it in Preferences; after that, settings show a row that
 * opens MainTestActivity. The menu's rows open the info screens, set the LogUtils level and switch
 * the API host between server labels. No server is started; the tests change process-wide flags
 * and the base URL, and the last test restores the URL in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.test.InternalVersionInfoActivity;
import com.wellatro.zuqiu.test.MainTestActivity;
import com.wellatro.zuqiu.test.TestScreenActivity;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;
import com.wellatro.zuqiu.ui.sidebar.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

	private static void tapRow(MainTestActivity a, int row) {
		ListView list = a.getListView();
		// Only the position is passed to the click; no row view is built.
		list.performItemClick(null, row, row);
	}

	@Test
	public void searchingTheTestCodeTurnsOnTheTestUi() {
		HipuApplication.getInstance().enableTestUI = false;
		SearchChannelActivity a = Robolectric.buildActivity(SearchChannelActivity.class, new Intent().putExtra("uuid", "s")).setup().get();
		// Setting the text alone triggers the check; no search is submitted.
		SearchChannelActivity.getKeywordInput(a).setText("hipu1234test");
		assertTrue(HipuApplication.getInstance().enableTestUI);
		assertTrue(Preferences.getBoolean("enableTestUI", false));
		// The code turns on the test UI only and leaves internal reporting off.
		assertFalse(HipuApplication.getInstance().enableInternalReport);
	}

	@Test
	public void settingsOffersTheTestMenuOnlyInTestMode() {
		// Reset first so that the plain settings screen hides the test row.
		HipuApplication.getInstance().enableTestUI = false;
		SettingsActivity plain = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.GONE, plain.findViewById(R.id.test_ui_row).getVisibility());
		SearchChannelActivity search = Robolectric.buildActivity(SearchChannelActivity.class, new Intent().putExtra("uuid", "s")).setup().get();
		SearchChannelActivity.getKeywordInput(search).setText("hipu1234test");
		// Built anew after the search, so this screen is set up with the flag already on.
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		a.findViewById(R.id.test_ui_row).performClick();
		assertEquals(MainTestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuRowsOpenTheInfoScreens() {
		MainTestActivity a = Robolectric.buildActivity(MainTestActivity.class).setup().get();
		tapRow(a, 0);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(InternalVersionInfoActivity.class.getName(), info.getComponent().getClassName());
		InternalVersionInfoActivity shown = Robolectric.buildActivity(InternalVersionInfoActivity.class, info).setup().get();
		// Item 4 of the info list reports the current base URL with exactly this prefix.
		assertEquals("current API Server: " + BaseServerConfig.getBaseUrl(), shown.getListView().getAdapter().getItem(4));
		tapRow(a, 1);
		assertEquals(TestScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logLevelDebugDropsVerboseLines() {
		MainTestActivity a = Robolectric.buildActivity(MainTestActivity.class).setup().get();
		ShadowLog.clear();
		// Row 4 sets the level to debug: the verbose line is dropped and the debug line kept,
		// giving one entry for tag t.
		tapRow(a, 4);
		LogUtils.verbose("t", "dropped");
		LogUtils.debug("t", "kept");
		assertEquals(1, ShadowLog.getLogsForTag("t").size());
		// Row 3 sets the level back to verbose, so the next verbose line is logged as the second
		// entry.
		tapRow(a, 3);
		LogUtils.verbose("t", "written");
		assertEquals(2, ShadowLog.getLogsForTag("t").size());
		assertEquals(Log.VERBOSE, ShadowLog.getLogsForTag("t").get(1).type);
	}

	@Test
	public void serverRowsSwitchOnlyTheServerLabelOfTheApiHost() {
		MainTestActivity a = Robolectric.buildActivity(MainTestActivity.class).setup().get();
		String before = BaseServerConfig.getBaseUrl();
		try {
			// Rows 5 and 6 swap the a1 and a3 host labels and keep the rest of the URL.
			BaseServerConfig.setBaseUrl("http://a1.api.example/Website/");
			tapRow(a, 5);
			assertEquals("http://a3.api.example/Website/", BaseServerConfig.getBaseUrl());
			tapRow(a, 6);
			assertEquals("http://a1.api.example/Website/", BaseServerConfig.getBaseUrl());
			// a run against another server (the stand-in) stays on it
			BaseServerConfig.setBaseUrl("http://127.0.0.1:9/Website/");
			// A host without those labels is left as it is by row 5.
			tapRow(a, 5);
			assertEquals("http://127.0.0.1:9/Website/", BaseServerConfig.getBaseUrl());
		} finally {
			// Restores the base URL so later tests in the same process see it unchanged.
			BaseServerConfig.setBaseUrl(before);
		}
	}
}
