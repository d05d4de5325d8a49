/*
 * Searches channels by word through channel/search-channel and parses the matches into Channel
 * objects for getChannels.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchChannelApi extends BaseApi {
	LinkedList channels;

	public SearchChannelApi(RequestCallback uiCallback) {
		this(uiCallback, null);
	}

	public SearchChannelApi(RequestCallback uiCallback, ApiCallback callback) {
		super(uiCallback, callback);
		this.channels = null;
		this.request = new BaseServerConfig("channel/search-channel");
		this.reportName = "search-channel";
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		// channels stays null for a null reply or a missing channels key, because the exception
		// skips the reset; null items are dropped.
		if (jsonObject != null)
			try {
				JSONArray jsonChannels = jsonObject
						.getJSONArray("channels");
				if (jsonChannels != null) {
					this.channels = new LinkedList();
					for (int i = 0; i < jsonChannels.length(); i++) {
						Channel item = Channel.fromJson(jsonChannels
								.getJSONObject(i));
						if (item != null)
							this.channels.add(item);

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	public void setWord(String word) {
		// The word is URL-encoded with the platform default charset before it becomes a request
		// parameter.
		this.request.putString("word", URLEncoder.encode(word));
	}

	public LinkedList getChannels() {
		return this.channels;
	}
}
