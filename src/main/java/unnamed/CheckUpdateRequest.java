package unnamed;

import org.json.JSONObject;

/**
 * Asks the server for the newest version of the app (app/check-update).
 */
public class CheckUpdateRequest extends BaseApi {

	private UpdateInfo updateInfo = null;

	public CheckUpdateRequest(RequestCallback requestCallback) {
		super(requestCallback, null);
		request = new BaseServerConfig("app/check-update");
		reportName = "check-update";
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	@Override
	protected void onResult(JSONObject json) {
		// Replaced on every answer; whatever UpdateInfo.fromJson returns, null included, is what
		// getUpdateInfo gives.
		updateInfo = UpdateInfo.fromJson(json);
	}
}
