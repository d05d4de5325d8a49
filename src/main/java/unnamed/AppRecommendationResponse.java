/*
 * Requests app/recommend-apps and turns the reply's apps array into AppRecommendation objects,
 * which getApps returns once onResult has run.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for the apps the app recommends (app/recommend-apps); the reply's apps[] become AppRecommendations.
 */
public class AppRecommendationResponse extends BaseApi {

	/**
	 * Starts empty so getApps returns an array even before any reply, and onResult always replaces
	 * it with a new one.
	 */
	private AppRecommendation[] apps = new AppRecommendation[0];

	public AppRecommendationResponse(RequestCallback requestCallback) {
		super(requestCallback, null);
		request = new BaseServerConfig("app/recommend-apps");
		reportName = "recommend-apps";
	}

	public AppRecommendation[] getApps() {
		return apps;
	}

	@Override
	protected void onResult(JSONObject json) {
		JSONArray array = json.optJSONArray("apps");
		// A reply without an apps array yields an empty array.
		apps = new AppRecommendation[array == null ? 0 : array.length()];
		for (int i = 0; i < apps.length; i++) {
			apps[i] = AppRecommendation.fromJson(array.optJSONObject(i));
		}
	}
}
