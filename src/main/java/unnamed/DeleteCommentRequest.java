/*
 * Sends comment/delete for one comment of one document and reads the comment_count from the
 * answer.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Deletes one of the user's comments (comment/delete).
 */
public class DeleteCommentRequest extends BaseApi {

	private String commentId = null;
	private int commentCount = 0;

	public DeleteCommentRequest(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("comment/delete");
		reportName = "comment/delete";
	}

	public void setCommentInfo(String docId, String commentId) {
		// The id is kept so that whoever handles the answer can tell which comment it was for.
		this.commentId = commentId;
		request.putString("docid", docId);
		request.putString("comment_id", commentId);
	}

	@Override
	protected void onResult(JSONObject json) {
		// A missing comment_count gives 0.
		commentCount = json.optInt("comment_count", 0);
	}

	public String getCommentId() {
		return commentId;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
