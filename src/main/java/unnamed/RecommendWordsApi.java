/*
 * Requests keyword/recommend-words for a channel and tags the returned WordList with that
 * channel's id.
 */
package unnamed;

import org.json.JSONObject;

public class RecommendWordsApi extends BaseApi {
	String channelId;
	WordList words;

	public RecommendWordsApi(RequestCallback uiCallback) {
		this(uiCallback, null);
	}

	public RecommendWordsApi(RequestCallback uiCallback,
			ApiCallback apiCallback) {
		super(uiCallback, apiCallback);
		this.channelId = null;
		this.words = null;
		this.request = new BaseServerConfig("keyword/recommend-words");
		this.reportName = "recommend-words";
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		this.words = WordList.fromJson(jsonObject);
		// Null if setChannelId was never called.
		this.words.channelId = this.channelId;
	}

	/**
	 * Stores the id locally for onResult and also sends it as the channel_id parameter.
	 */
	public void setChannelId(String id) {
		this.channelId = id;
		this.request.putString("channel_id", this.channelId);
	}

	public WordList getWords() {
		return this.words;
	}
}
