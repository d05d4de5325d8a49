/*
 * Follows the channel editor from a content list. The edit button starts ChannelEditActivity for a
 * result; the editor lists the channel's keywords and recommended keywords, typing filters in
 * related keywords, and picking a word books its channel. Setup creates a guest and books only
 * channel 1001, so the editor's rows are predictable.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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
import com.wellatro.zuqiu.ui.channel.ChannelEditActivity;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0, "stubs/server/seed.json");
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + server.port() + "/Website/");
		GuestCreateRequest guest = new GuestCreateRequest(null);
		guest.setGuestCredentials("HG_" + System.nanoTime(), false);
		guest.execute();
		AppSession.getInstance().setCurrentUser(guest.getUser());
		CreateChannelApi book = new CreateChannelApi(null);
		book.setChannelParams(new String[] { "1001" }, "user_guide");
		book.execute();
		AppSession.getInstance().getBookedChannels().setChannels(book.getChannels());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows here, section headers included, are plain TextViews, so titles are read
			// straight from the adapter's views.
			out.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return out;
	}

	private static String toast() {
		// The toast text is set on its custom view, so it is read from that view as a TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void aWordChosenInTheChannelEditorIsBooked() throws Exception {
		ContentListActivity content = Robolectric.buildActivity(ContentListActivity.class,
				new Intent().putExtra("channelid", "1001").putExtra("channelname", "中超")).setup().get();
		content.findViewById(R.id.btnEdit).performClick();
		Intent intent = shadowOf(content).getNextStartedActivityForResult().intent;
		assertEquals("1001", intent.getStringExtra("channelid"));
		ChannelEditActivity edit = Robolectric.buildActivity(ChannelEditActivity.class, intent).setup().get();
		ListView list = (ListView) edit.findViewById(R.id.listview);
		// Ten rows means two section headers, each followed by four keywords.
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals(Arrays.asList("本频道关键词", "英超", "西甲", "德甲", "意甲", "推荐关键词", "英超", "西甲", "德甲", "意甲"), rows(list));

		((EditText) edit.findViewById(R.id.edtWord)).setText("国");
		// Typing 国 puts a related-keywords section, a header plus one word, in front, making
		// twelve rows.
		GuestEntryTest.waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals(Arrays.asList("相关关键词", "国足"), rows(list).subList(0, 2));
		// Position 1 is 国足 under the related header; the item click books its channel 1004, and no
		// row view is needed.
		list.performItemClick(null, 1, 1);
		GuestEntryTest.waitFor(() -> AppSession.getInstance().getBookedChannels().contains("1004"));
		// RESULT_OK tells the content list that a channel was booked.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals(edit.getString(R.string.book_channel_suc_tip), toast());

		server.stop();
		// With the server stopped, position 3 (英超 under the channel's own header) is not booked,
		// and operation_fail replaces the success toast.
		list.performItemClick(null, 3, 3);
		GuestEntryTest.waitFor(() -> edit.getString(R.string.operation_fail).equals(toast()));
		assertEquals(edit.getString(R.string.operation_fail), toast());
		assertTrue(!AppSession.getInstance().getBookedChannels().contains("1002"));
		server = Server.start(0, "stubs/server/seed.json");
	}
}
