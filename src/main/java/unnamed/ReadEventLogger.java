/*
 * Fills one news/read-log call; setPage sets the base fields with action view, and the other two
 * setters call it first, then add the impression id and either a duration or the action share.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Logs a view of a document, its reading time or a share of it (news/read-log).
 */
public class ReadEventLogger extends BaseApi {

	public ReadEventLogger(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("news/read-log");
		reportName = "news/read-log";
	}

	public void setPage(String docId, String channelId, String page) {
		request.putString("docid", docId);
		request.putString("channel_id", channelId);
		request.putString("page", page);
		request.putString("action", "view");
	}

	public void setPageDuration(String docId, String channelId, String page, String impressionId, long duration) {
		// setPage runs first, so duration events are logged with action "view".
		setPage(docId, channelId, page);
		request.putString("impression_id", impressionId);
		request.putLong("duration", duration);
	}

	public void setSharePage(String docId, String channelId, String page, String impressionId) {
		setPage(docId, channelId, page);
		request.putString("impression_id", impressionId);
		// The call order puts share after the view set by setPage.
		request.putString("action", "share");
	}

	@Override
	protected void onResult(JSONObject json) {
	}
}
