/*
 * Requests comment/list for one document and a start/end range, then splits the answer into hot
 * comments, newest comments and a total count. The getters return null and 0 until onResult has
 * run.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments of a document (comment/list): the hot ones and a page of the newest.
 */
public class CommentsResult extends BaseApi {

	private LinkedList hotComments = null;
	private LinkedList newComments = null;
	private int commentCount = 0;

	public CommentsResult(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("comment/list");
		reportName = "comment/list";
	}

	public void setParams(String docId, int start, int end) {
		request.putString("docid", docId);
		request.putInt("start", start);
		request.putInt("end", end);
	}

	/**
	 * A missing array gives an empty list. Entries for which CommentData.fromJson returns null,
	 * such as entries that are not objects, are skipped.
	 */
	private static LinkedList readComments(JSONArray array) {
		LinkedList list = new LinkedList();
		for (int i = 0; array != null && i < array.length(); i++) {
			CommentData comment = CommentData.fromJson(array.optJSONObject(i));
			if (comment != null) {
				list.add(comment);
			}
		}
		return list;
	}

	@Override
	protected void onResult(JSONObject json) {
		// A missing comment_count gives 0, not the size of either list.
		commentCount = json.optInt("comment_count", 0);
		hotComments = readComments(json.optJSONArray("hot_comments"));
		newComments = readComments(json.optJSONArray("comments"));
	}

	public LinkedList getHotComments() {
		return hotComments;
	}

	public LinkedList getNewComments() {
		return newComments;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
