/*
 * Asks channel/suggest-keyword for keyword suggestions for a word within a channel and parses them
 * into Keyword objects for getWords.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestKeywordApi extends BaseApi {
	LinkedList words;

	public SuggestKeywordApi(RequestCallback uiCallback) {
		this(uiCallback, null);
	}

	public SuggestKeywordApi(RequestCallback uiCallback, ApiCallback callback) {
		super(uiCallback, callback);
		this.words = null;
		this.request = new BaseServerConfig("channel/suggest-keyword");
		this.reportName = "suggest-keyword";
	}

	/**
	 * The word is URL-encoded with the platform default charset; channelId is sent unchanged.
	 */
	public void setWordParams(String channelId, String word) {
		this.request.putString("channel_id", channelId);
		this.request.putString("word", URLEncoder.encode(word));
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		if (jsonObject != null)
			try {
				// A missing words key throws before the list is created, so words keeps its
				// previous value; null items are skipped.
				JSONArray jsonWords = jsonObject.getJSONArray("words");
				this.words = new LinkedList();
				for (int i = 0; i < jsonWords.length(); i++) {
					Keyword item = Keyword.fromJson(jsonWords
							.getJSONObject(i));
					if (item != null)
						this.words.add(item);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	public LinkedList getWords() {
		return this.words;
	}
}
