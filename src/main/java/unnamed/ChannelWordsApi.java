/*
 * Fetches the words of one channel from keyword/get-channel-words and wraps them in a WordList
 * tagged with that channel's id.
 */
package unnamed;

import org.json.JSONObject;

public class ChannelWordsApi extends BaseApi {
	String channelId;
	WordList words;

	public ChannelWordsApi(RequestCallback callback) {
		this(callback, null);
	}

	public ChannelWordsApi(RequestCallback callback, ApiCallback apiCallback) {
		super(callback, apiCallback);
		this.channelId = null;
		this.words = null;
		this.request = new BaseServerConfig("keyword/get-channel-words");
		this.reportName = "get-channel-words";
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		this.words = WordList.fromJson(jsonObject);
		// Copies the id passed to setChannelId, which is null if setChannelId was never called.
		this.words.channelId = this.channelId;
	}

	public void setChannelId(String id) {
		this.channelId = id;
		this.request.putString("channel_id", id);
	}

	public WordList getWords() {
		return this.words;
	}
}
