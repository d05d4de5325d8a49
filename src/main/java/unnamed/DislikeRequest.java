/*
 * Sends news/dislike with the document, channel, source type, option and impression id from
 * setParams. It keeps the document id for getDocId and reads nothing from the answer.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Tells the server the user dislikes a document, with the reason code (news/dislike).
 */
public class DislikeRequest extends BaseApi {

	private String docId = null;

	public DislikeRequest(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("news/dislike");
		reportName = "news/dislike";
	}

	public void setParams(String docId, String channelId, int sourceType, int option, boolean fromContent, String impressionId) {
		// Kept so that whoever handles the answer can learn through getDocId which document it
		// belongs to.
		this.docId = docId;
		request.putString("docid", docId);
		request.putString("channel_id", channelId);
		request.putInt("source_type", sourceType);
		request.putInt("option", option);
		request.putString("impression_id", impressionId);
	}

	@Override
	protected void onResult(JSONObject json) {
	}

	public String getDocId() {
		return docId;
	}
}
