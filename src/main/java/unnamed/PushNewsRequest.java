package unnamed;

/**
 * Pushed news newer than the given doc (news/push-news), count at most.
 */
public class PushNewsRequest extends DataRequest {

	public PushNewsRequest(RequestCallback callback) {
		super(callback);
	}

	/**
	 * Each call builds a new request, so no earlier parameters carry over. It must run before
	 * dispatch.
	 */
	public void setQuery(String lastDocId, String topic, int count) {
		request = new BaseServerConfig("news/push-news");
		reportName = "news/push-news";
		request.putString("last_docid", lastDocId);
		request.putString("topic", topic);
		request.putInt("count", count);
	}
}
