package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An ad card of a news list: what it shows, where a tap leads and its tracking ids.
 */
public class AdInfo extends MatchHeaderInfo implements Serializable {
	/**
	 * The defaults stand for fields the JSON lacks; fields fromJson does not read keep them.
	 */
	public long aid = 0;
	public String eid = null;
	public String tid = null;
	public String net = null;
	public String event = null;
	public int template = 0;
	public String packageName = null;
	public long downloadId = 0;
	public String url = null;
	public String name = null;
	public String fileName = null;
	public String description = null;
	public String pn = null;
	public long time = 0;
	public String source = null;
	public String summary = null;
	public String imageUrl = null;
	public String iconName = null;
	public String buttonText = null;
	public String countText = null;
	public String clickUrl = null;
	public int displayType = 0;
	public int actionType = 0;

	// The "card" of a display_type 7 list item.
	public static AdInfo fromJson(JSONObject json) {
		AdInfo ad = new AdInfo();
		ad.aid = JsonUtils.getLong(json, "aid", 0);
		ad.title = JsonUtils.getString(json, "title");
		ad.source = JsonUtils.getString(json, "source");
		ad.summary = JsonUtils.getString(json, "summary");
		// The name copies the title, so a download is saved under the ad's title.
		ad.name = ad.title;
		ad.imageUrl = JsonUtils.getString(json, "image");
		ad.clickUrl = JsonUtils.getString(json, "click_url");
		// An app ad's download and the package it installs.
		ad.url = JsonUtils.getString(json, "url");
		ad.packageName = JsonUtils.getString(json, "package_name");
		ad.buttonText = JsonUtils.getString(json, "button_text");
		ad.countText = JsonUtils.getString(json, "count_text");
		// A missing display_type reads as 1 and a missing action_type as 0.
		ad.displayType = JsonUtils.getInt(json, "display_type", 1);
		ad.actionType = JsonUtils.getInt(json, "action_type", 0);
		return ad;
	}
}
