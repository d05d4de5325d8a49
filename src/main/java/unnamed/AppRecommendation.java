/*
 * Holds one recommended app and converts it to and from JSON under the keys name, description,
 * icon_url and url; AppSession uses both directions to keep the last shown recommendations in the
 * preferences.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A recommended app: its name, description, icon and download page.
 */
public class AppRecommendation {
	public String name;
	public String description;
	public String iconUrl;
	public String url;

	public static AppRecommendation fromJson(JSONObject json) {
		AppRecommendation app = new AppRecommendation();
		// A missing key leaves the field null.
		app.name = json.optString("name", null);
		app.description = json.optString("description", null);
		app.iconUrl = json.optString("icon_url", null);
		app.url = json.optString("url", null);
		return app;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name).put("description", description).put("icon_url", iconUrl).put("url", url);
		} catch (org.json.JSONException e) {
		}
		return json;
	}
}
