/*
 * Builds a user/get-favorites call from setParams and, once BaseApi passes in the server's JSON,
 * keeps its timestamp and parsed articles for the caller to read after the callback.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The user's favorites changed on the server since a time (user/get-favorites), a page at a time.
 */
public class NewsListRequest extends BaseApi {
	private long timestamp = 0;
	private LinkedList articles = null;

	public NewsListRequest(RequestCallback requestCallback) {
		super(requestCallback, null);
		request = new BaseServerConfig("user/get-favorites");
		reportName = "get-favorites";
	}

	public void setParams(long lastTimestamp, int count, String type, boolean withContent, int category) {
		request.putLong("last_ts", lastTimestamp);
		request.putInt("count", count);
		// A category of 10 replaces the given type with "joke"; any other category sends type as
		// passed.
		request.putString("type", category == 10 ? "joke" : type);
		request.putBoolean("content", withContent);
	}

	@Override
	protected void onResult(JSONObject json) {
		timestamp = json.optLong("timestamp");
		// A missing "articles" array leaves an empty list, not null; only before a result arrives
		// does getArticles return null.
		articles = new LinkedList();
		JSONArray list = json.optJSONArray("articles");
		for (int i = 0; list != null && i < list.length(); i++) {
			articles.add(Article.fromJson(list.optJSONObject(i)));
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public LinkedList getArticles() {
		return articles;
	}
}
