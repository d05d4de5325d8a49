package unnamed;

import org.json.JSONObject;

/**
 * The server's answer to the update check: the newest version, its download and the lowest version still allowed.
 */
public class UpdateInfo {
	public String version = null;
	public String url = null;
	public String description = null;
	public boolean forceUpdate = false;
	public String minVersion = null;

	public static UpdateInfo fromJson(JSONObject json) {
		UpdateInfo info = new UpdateInfo();
		info.version = JsonUtils.getString(json, "version");
		info.url = JsonUtils.getString(json, "url");
		info.description = JsonUtils.getString(json, "description");
		// A missing force_update, or one that is neither true nor false, gives false.
		info.forceUpdate = json.optBoolean("force_update", false);
		info.minVersion = JsonUtils.getString(json, "min_version");
		return info;
	}
}
