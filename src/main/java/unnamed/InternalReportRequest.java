package unnamed;

import org.json.JSONObject;

/**
 * Sends an internal report on a document: the order numbers of the ticked problems (news/internal-report).
 */
public class InternalReportRequest extends BaseApi {

	public InternalReportRequest(RequestCallback callback, String docId, String channelId, String reasons) {
		super(callback, null);
		request = new BaseServerConfig("news/internal-report");
		reportName = "news/internal-report";
		request.putString("docid", docId);
		request.putString("channel_id", channelId);
		// reasons is sent as given; the caller builds the list of order numbers.
		request.putString("reasons", reasons);
	}

	@Override
	protected void onResult(JSONObject json) {
	}
}
