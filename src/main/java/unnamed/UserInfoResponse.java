/*
 * Requests the signed-in user's information and turns the reply into a UserInfo through
 * UserInfo.fromJson.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Fetches the signed-in user's information (user/get-info).
 */
public class UserInfoResponse extends BaseApi {

	private UserInfo userInfo = null;

	public UserInfoResponse(RequestCallback requestCallback) {
		super(requestCallback, null);
		request = new BaseServerConfig("user/get-info");
		reportName = "get-info";
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	protected void onResult(JSONObject json) {
		// fromJson gives null for a reply without userid, so getUserInfo can be null after a
		// result.
		userInfo = UserInfo.fromJson(json);
	}
}
