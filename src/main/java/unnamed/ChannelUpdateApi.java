/*
 * Builds a POST to channel/update. writeBody sends a JSON object holding the ids that setChannels
 * collected, in list order, and onResult parses the answer's user_channels into Channel objects
 * for getChannels. setChannels must run before the body is written.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's booked channels in their new order (channel/update) and reads back the stored list.
 */
public class ChannelUpdateApi extends BaseApi {
	private static final String TAG = ChannelUpdateApi.class.getSimpleName();
	/**
	 * Accumulates across calls, so [a, b] followed by [c] sends [a, b, c].
	 */
	private final JSONArray channelIds = new JSONArray();
	LinkedList channels = null;

	public ChannelUpdateApi(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("channel/update");
		reportName = "update-channels";
		request.setMethod("POST");
		usePost = true;
	}

	/**
	 * Every element must be a Channel, or the cast throws ClassCastException.
	 */
	public void setChannels(List list) {
		for (Object o : list) {
			channelIds.put(((Channel) o).id);
		}
	}

	@Override
	protected void writeBody(OutputStream outputStream) {
		JSONObject body = new JSONObject();
		try {
			body.put("channels", channelIds);
			// The JSON text is written in the platform's default charset, for example
			// {"channels":["a","b"]} for ids a and b.
			outputStream.write(body.toString().getBytes());
		} catch (JSONException e) {
			LogUtils.error(TAG, "construct update channel json request data failed.");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResult(JSONObject json) {
		// A null answer leaves channels as it was, which is null before any answer.
		if (json == null) {
			return;
		}
		JSONArray array = json.optJSONArray("user_channels");
		channels = new LinkedList();
		for (int i = 0; array != null && i < array.length(); i++) {
			Channel item = Channel.fromJson(array.optJSONObject(i));
			if (item != null) {
				channels.add(item);
			}
		}
	}

	public LinkedList getChannels() {
		return channels;
	}
}
