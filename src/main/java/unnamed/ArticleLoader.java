/*
 * Fetches full articles for a batch of doc ids from news/get-content on the caller's thread,
 * keeping each returned document as a NewsItem whose content holds the document's JSON text.
 * loadArticles builds the comma-separated id list, clears the previous result and articles, runs
 * execute() and reports whether a successful reply arrived; getArticles then returns the parsed
 * list.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads full articles by doc id, blocking (news/get-content); each NewsItem's content is the article's JSON.
 */
public class ArticleLoader extends BaseApi {
	private LinkedList articles = null;

	public ArticleLoader() {
		super(null, null);
		request = new BaseServerConfig("news/get-content");
		reportName = "get-content";
	}

	public boolean loadArticles(String[] docIds) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < docIds.length; i++) {
			if (docIds[i] != null) {
				// Null ids are skipped and commas go only between kept ids, so {"a", null, "b"}
				// becomes "a,b".
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(docIds[i]);
			}
		}
		request.putString("docids", ids.toString());
		result = null;
		articles = null;
		try {
			execute();
		} catch (TaskAbortedException e) {
			return false;
		} catch (NoNetworkException e) {
			return false;
		}
		return result != null && result.isSuccess();
	}

	public LinkedList getArticles() {
		return articles;
	}

	@Override
	protected void onResult(JSONObject json) {
		JSONArray documents = json.optJSONArray("documents");
		if (documents != null) {
			articles = new LinkedList();
			for (int i = 0; i < documents.length(); i++) {
				JSONObject document = documents.optJSONObject(i);
				NewsItem item = NewsItem.fromJson(document);
				if (item != null) {
					item.content = document.toString();
					articles.add(item);
				}
			}
		}
	}
}
