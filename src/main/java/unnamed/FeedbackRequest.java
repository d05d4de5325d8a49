/*
 * Sends free-text feedback on a document to news/feedback; the reply is not read.
 */
package unnamed;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Sends the user's free-text feedback on a document (news/feedback).
 */
public class FeedbackRequest extends BaseApi {

	public FeedbackRequest(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("news/feedback");
		reportName = "news/feedback";
	}

	public void setFeedback(String text, String userName) {
		// Text and user name are URI-encoded before they are put; a null user name is put as null
		// without encoding.
		request.putString("text", Uri.encode(text));
		request.putString("username", userName == null ? null : Uri.encode(userName));
	}

	public void setDocInfo(String docId, String channelId) {
		request.putString("docid", docId);
		request.putString("channel_id", channelId);
	}

	@Override
	protected void onResult(JSONObject json) {
	}
}
