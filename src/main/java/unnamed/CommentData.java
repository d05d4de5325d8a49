/*
 * Holds one comment. fromJson reads it from a JSON object, and toString writes the same keys back,
 * so the output has the shape fromJson reads. Because the class is Serializable, the whole comment
 * can be passed between components.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment on a document; toString() gives the JSON handed to the article page.
 */
public class CommentData implements Serializable {
	public String id = null;
	public String nickname = null;
	public String content = null;
	public String date = null;
	public int likeCount = 0;
	public boolean isMine = false;
	public boolean isVerified = false;
	public String profileImageUrl = null;

	/**
	 * A null object gives null, which lets list readers skip it.
	 */
	public static CommentData fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		CommentData comment = new CommentData();
		comment.id = JsonUtils.getString(json, "id");
		comment.nickname = JsonUtils.getString(json, "nickname");
		comment.content = JsonUtils.getString(json, "content");
		comment.date = JsonUtils.getString(json, "date");
		comment.likeCount = JsonUtils.getInt(json, "like_count", 0);
		comment.isMine = JsonUtils.getBoolean(json, "mine", false);
		comment.isVerified = JsonUtils.getBoolean(json, "verified", false);
		// A missing or JSON-null profile_url becomes a Java null rather than a string.
		comment.profileImageUrl = json.isNull("profile_url") ? null : json.optString("profile_url");
		return comment;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("nickname", nickname);
			json.put("content", content);
			json.put("date", date);
			json.put("like_count", likeCount);
			json.put("mine", isMine);
			json.put("verified", isVerified);
			// Putting a null value removes the key in org.json, so null fields are left out of the
			// output rather than written as JSON null.
			json.put("profile_url", profileImageUrl);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
