package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for the newest pushed news after the last one shown (news/push-news, count 1); its first story is the push.
 */
public class PushMessageResponse extends BaseApi {

	private PushDocument document = null;

	public PushMessageResponse(RequestCallback requestCallback) {
		super(requestCallback, null);
		request = new BaseServerConfig("news/push-news");
		reportName = "push-news";
		// Null when no push docid has been stored yet.
		request.putString("last_docid", Preferences.getString("last_push_docid"));
		request.putInt("count", 1);
	}

	public PushDocument getDocument() {
		return document;
	}

	@Override
	protected void onResult(JSONObject json) {
		JSONArray array = json.optJSONArray("result");
		// Only the first story is used. A missing or empty array leaves document null.
		JSONObject story = array == null ? null : array.optJSONObject(0);
		if (story != null) {
			// Title or docid is null when its key is missing.
			document = new PushDocument(story.optString("title", null), story.optString("docid", null), "news");
		}
	}
}
