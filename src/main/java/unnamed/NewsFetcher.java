/*
 * Fetches a news list in a blocking call: each public method sets a new request path, and fetch
 * adds the range, clears the previous outcome, runs execute on the calling thread and reports
 * success, while onResult fills the list for getNews.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a news list, popular, hot or one channel's, blocking (home/popular-news, home/hot-news, channel/news-list).
 */
public class NewsFetcher extends BaseApi {
	private LinkedList news = null;

	public NewsFetcher() {
		super(null, null);
	}

	public boolean fetchPopular(int start, int end) {
		request = new BaseServerConfig("home/popular-news");
		reportName = "popular-news";
		return fetch(start, end);
	}

	public boolean fetchHot(int start, int end) {
		request = new BaseServerConfig("home/hot-news");
		reportName = "hot-news";
		return fetch(start, end);
	}

	public boolean fetchChannel(int start, int end, String channelId) {
		request = new BaseServerConfig("channel/news-list");
		reportName = "news-list";
		request.putString("channel_id", channelId);
		return fetch(start, end);
	}

	private boolean fetch(int start, int end) {
		request.putInt("start", start);
		request.putInt("end", end);
		// Cleared first so a failed call cannot leave the previous call's news behind.
		result = null;
		news = null;
		try {
			execute();
		} catch (TaskAbortedException e) {
			// An aborted task and a lost network both report plain failure.
			return false;
		} catch (NoNetworkException e) {
			return false;
		}
		// True only for a result marked successful; even then, getNews is null when the reply had
		// no result array.
		return result != null && result.isSuccess();
	}

	public LinkedList getNews() {
		return news;
	}

	@Override
	protected void onResult(JSONObject json) {
		JSONArray array = json.optJSONArray("result");
		if (array != null) {
			news = new LinkedList();
			for (int i = 0; i < array.length(); i++) {
				NewsItem item = NewsItem.fromJson(array.optJSONObject(i));
				// Entries that fail to parse are skipped.
				if (item != null) {
					news.add(item);
				}
			}
		}
	}
}
