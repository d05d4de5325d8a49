/*
 * Requests the push topics and turns the reply's topics array into a String array, which getTopics
 * returns.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the push topics the user should be subscribed to (push/get-topics).
 */
public class TopicListResponse extends BaseApi {

	/**
	 * Stays null until a reply carries a topics array.
	 */
	private String[] topics = null;

	public TopicListResponse(RequestCallback requestCallback) {
		super(requestCallback, null);
		request = new BaseServerConfig("push/get-topics");
		reportName = "get-topics";
	}

	public String[] getTopics() {
		return topics;
	}

	@Override
	protected void onResult(JSONObject json) {
		// A reply without the array leaves the earlier topics in place.
		JSONArray array = json.optJSONArray("topics");
		if (array != null) {
			String[] list = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				// optString returns the text form of an entry that is not a string.
				list[i] = array.optString(i);
			}
			topics = list;
		}
	}
}
