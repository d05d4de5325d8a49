package unnamed;

import org.json.JSONObject;

/**
 * Logs that the app was opened to show a pushed document (log/impression).
 */
public class ImpressionLogger extends BaseApi {

	public ImpressionLogger(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("log/impression");
		reportName = "log/impression";
		// source is always push; this logger is only for opens from a push.
		request.putString("source", "push");
	}

	@Override
	protected void onResult(JSONObject json) {
	}
}
