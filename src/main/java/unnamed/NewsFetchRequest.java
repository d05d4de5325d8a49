/*
 * Requests the full documents of some docids from news/get-content and parses each returned
 * document into a NewsItem for getNewsList.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The full documents of some docids (news/get-content); null ids are left out.
 */
public class NewsFetchRequest extends BaseApi {

	/**
	 * Null until a result arrives.
	 */
	private LinkedList newsList = null;
	private boolean prefetch = false;
	private String[] docIds = null;

	public NewsFetchRequest(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("news/get-content");
		reportName = "news/get-content";
	}

	public void setDocIds(String[] ids, boolean withContent, boolean withImage) {
		docIds = ids;
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (id != null) {
				// Null ids are dropped from the joined list: {"a", null, "b"} sends "a,b"; docIds
				// still keeps the array as given.
				sb.append(sb.length() > 0 ? "," : "").append(id);
			}
		}
		request.putString("docids", sb.toString());
	}

	public void markAsPrefetch() {
		prefetch = true;
	}

	@Override
	protected void onResult(JSONObject json) {
		// A reply without documents yields an empty list, and entries that fail to parse are
		// dropped.
		newsList = new LinkedList();
		JSONArray documents = json.optJSONArray("documents");
		if (documents != null) {
			for (int i = 0; i < documents.length(); i++) {
				NewsItem item = NewsItem.fromJson(documents.optJSONObject(i));
				if (item != null) {
					newsList.add(item);
				}
			}
		}
	}

	public String[] getDocIds() {
		return docIds;
	}

	public LinkedList getNewsList() {
		return newsList;
	}
}
