package unnamed;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * A channel the user subscribed to or found, as the server sends it.
 */
public class Channel {

	public String id = null;
	public String name = null;
	public String type = null;
	public String count = null;
	public boolean booked = false;
	// The image of the channel's first news.
	public String firstImage = null;
	// Open list screens showing this channel; the last one to close saves its news.
	public int refCount = 0;
	public LinkedList newsList = null;
	public boolean fetched = false;
	public boolean selected = false;
	public long lastUpdateTime = 0;

	public static Channel fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		Channel item = new Channel();
		item.id = JsonUtils.getString(json, "channel_id");
		item.name = JsonUtils.getString(json, "name");
		item.type = JsonUtils.getString(json, "type");
		item.count = JsonUtils.getString(json, "count");
		item.booked = JsonUtils.getBoolean(json, "booked", false);
		item.firstImage = JsonUtils.getString(json, "image");
		// A channel with neither an id nor a name is rejected as null.
		if (item.id == null && item.name == null) {
			return null;
		}
		return item;
	}

	// A channel shown again has its news kept as fetched.
	public void touch() {
		fetched = true;
	}

	// News fetched more than half an hour ago are fetched again.
	public boolean isExpired() {
		// The limit is 30 * 60 * 1000 = 1,800,000 ms. A lastUpdateTime of 0 always counts as
		// expired.
		return System.currentTimeMillis() - lastUpdateTime > 30 * 60 * 1000L;
	}
}
