package unnamed;

import org.json.JSONObject;

/**
 * Likes a document (news/like) or a comment (comment/like); the server toggles the like.
 */
public class LikeRequest extends BaseApi {

	/**
	 * Stays 0 until a result arrives.
	 */
	private int likeCount = 0;

	public LikeRequest(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("news/like");
		reportName = "news/like";
	}

	public void setDocId(String docId) {
		request.putString("docid", docId);
	}

	public void setCommentId(String commentId) {
		// Switches the same request from news/like to the comment path and report name.
		request.setPath("comment/like");
		reportName = "comment/like";
		request.putString("comment_id", commentId);
	}

	@Override
	protected void onResult(JSONObject json) {
		// A missing like_count reads as 0.
		likeCount = json.optInt("like_count", 0);
		// A like may bring a question from the server, asked next by the list.
		if (json.optJSONObject("question") != null) {
			// This runs even when no callback was given.
			AppSession.getInstance().pendingQuestion = NewsQuestion.fromJson(json.optJSONObject("question"));
		}
	}

	public int getLikeCount() {
		return likeCount;
	}
}
