/*
 * Configures a paged news request through one of the set…Params methods, then parses the answer's
 * result array into NewsItem objects and a total count. The constructor builds no request itself,
 * so one setter must be called before dispatch; a later setter replaces the earlier request. In
 * onFinish, a successful answer goes to the optional DataCallback before the base class finishes.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a news list (popular, hot, a channel's, a keyword's or a source's); end is exclusive.
 */
public class DataRequest extends BaseApi {

	private DataCallback dataCallback = null;
	private LinkedList newsList = null;
	private int totalCount = 0;

	public DataRequest(RequestCallback callback) {
		super(callback, null);
	}

	public void setCallback(DataCallback callback) {
		dataCallback = callback;
	}

	/**
	 * Each call starts a fresh request, so parameters from an earlier setter do not carry over.
	 */
	private void setPage(String path, int start, int end) {
		request = new BaseServerConfig(path);
		reportName = path;
		request.putInt("start", start);
		request.putInt("end", end);
	}

	public void setPopularParams(int start, int end, boolean withImage, boolean withSummary, boolean firstLoad) {
		setPage("home/popular-news", start, end);
	}

	public void setHotParams(int start, int end, boolean withImage, boolean withSummary, boolean firstLoad) {
		setPage("home/hot-news", start, end);
	}

	public void setParams(String channelId, int start, int end, boolean withImage, boolean withSummary, boolean firstLoad) {
		setPage("channel/news-list", start, end);
		request.putString("channel_id", channelId);
	}

	public void setKeywordParams(String keywords, String type, String wordId, String docChannelId, String docId,
			int start, int end, boolean withImage, boolean withSummary, boolean firstLoad) {
		setPage("news/keyword-news", start, end);
		// Only keywords is URL-encoded here; the other values are passed as given.
		request.putString("keywords", encode(keywords));
		request.putString("type", type);
		request.putString("word_id", wordId);
		request.putString("doc_channelid", docChannelId);
		request.putString("doc_docid", docId);
	}

	public void setSourceParams(String sourceName, int start, int end) {
		setPage("news/source-news", start, end);
		request.putString("source", encode(sourceName));
	}

	/**
	 * A null value stays null, and a value such as "a b" becomes "a+b". UTF-8 is always supported,
	 * so the fallback should not be reached.
	 */
	private static String encode(String value) {
		try {
			return value == null ? null : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onResult(JSONObject json) {
		// The list is new for each answer; a missing result array gives an empty page.
		newsList = new LinkedList();
		JSONArray items = json.optJSONArray("result");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				NewsItem item = NewsItem.fromJson(items.optJSONObject(i));
				if (item != null) {
					newsList.add(item);
				}
			}
		}
		// total falls back to the page size, so 10 items with no total give 10.
		totalCount = json.optInt("total", newsList.size());
	}

	// The page is handed to the data callback on the main thread, before the request callback.
	@Override
	public void onFinish() {
		// Only status code 0 with a non-null API result reaches the data callback; every finish
		// still reaches super.onFinish.
		if (dataCallback != null && getStatus().getCode() == 0 && getApiResult() != null) {
			dataCallback.onData(this);
		}
		super.onFinish();
	}

	public LinkedList getNewsList() {
		// Never returns null. Before any answer it returns a new empty list on each call, so
		// changes made to that list are lost.
		return newsList != null ? newsList : new LinkedList();
	}

	public int getTotalCount() {
		return totalCount;
	}
}
