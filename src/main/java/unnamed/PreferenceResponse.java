/*
 * Carries one PendingTask's key and value as the request parameters and keeps the task so the
 * callback can tell, through getTask, which change was sent; the reply body is ignored.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Sends one pending settings change to the server (user/set-preference).
 */
public class PreferenceResponse extends BaseApi {

	private final PendingTask task;

	public PreferenceResponse(PendingTask task, RequestCallback requestCallback) {
		super(requestCallback, null);
		this.task = task;
		request = new BaseServerConfig("user/set-preference");
		request.putString("key", task.key);
		request.putString("value", task.value);
		reportName = "set-preference";
	}

	public PendingTask getTask() {
		return task;
	}

	@Override
	protected void onResult(JSONObject json) {
	}
}
