/*
 * Posts a comment to comment/add with the document id and text from setParams, and keeps the
 * comment object from the answer for getComment.
 */
package unnamed;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Posts a comment on a document (comment/add); the answer holds the new comment.
 */
public class CommentRequest extends BaseApi {

	private CommentData comment = null;

	public CommentRequest(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("comment/add");
		reportName = "comment/add";
	}

	public void setParams(String docId, String text) {
		request.putString("docid", docId);
		// The text is percent-encoded before it is added; for example, a space becomes %20.
		request.putString("comment", Uri.encode(text));
	}

	@Override
	protected void onResult(JSONObject json) {
		// getComment stays null when the answer has no comment object.
		comment = CommentData.fromJson(json.optJSONObject("comment"));
	}

	public CommentData getComment() {
		return comment;
	}
}
