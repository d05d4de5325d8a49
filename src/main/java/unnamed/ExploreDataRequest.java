/*
 * Requests channel/explore, optionally for one channel, and builds an ExploreData from three
 * lists: categories, recommendation groups with their channels, and tip strings. Missing arrays
 * leave their list empty, and entries that are not objects are skipped. getExploreData returns
 * null until a non-null answer has been parsed.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the explore page (channel/explore), recommendations near the given channel if one is set.
 */
public class ExploreDataRequest extends BaseApi {
	private ExploreData exploreData = null;

	public ExploreDataRequest(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("channel/explore");
		reportName = "explore";
	}

	public void setChannelId(String channelId) {
		// A null id leaves channel_id out of the request.
		if (channelId != null) {
			request.putString("channel_id", channelId);
		}
	}

	@Override
	protected void onResult(JSONObject json) {
		// A null answer keeps the earlier result.
		if (json == null) {
			return;
		}
		ExploreData data = new ExploreData();
		JSONArray categories = json.optJSONArray("categories");
		for (int i = 0; categories != null && i < categories.length(); i++) {
			JSONObject c = categories.optJSONObject(i);
			if (c == null) {
				continue;
			}
			CategoryItem item = new CategoryItem();
			// Categories here use category_id and title, whereas channel/categories uses id and
			// name.
			item.id = JsonUtils.getString(c, "category_id");
			item.title = JsonUtils.getString(c, "title");
			item.imageUrl = JsonUtils.getString(c, "image_url");
			data.categoryItems.add(item);
		}
		JSONArray groups = json.optJSONArray("recommend_groups");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			JSONObject g = groups.optJSONObject(i);
			if (g == null) {
				continue;
			}
			RecommendGroup group = new RecommendGroup();
			group.title = JsonUtils.getString(g, "title");
			JSONArray channels = g.optJSONArray("channels");
			// A group is added even when it has no channels array, keeping whatever channels were
			// read, possibly none.
			for (int j = 0; channels != null && j < channels.length(); j++) {
				Channel channel = Channel.fromJson(channels.optJSONObject(j));
				if (channel != null) {
					group.items.add(channel);
				}
			}
			data.recommendGroups.add(group);
		}
		JSONArray tips = json.optJSONArray("tips");
		for (int i = 0; tips != null && i < tips.length(); i++) {
			// Each tip is read as text with optString, and none is skipped.
			data.tips.add(tips.optString(i));
		}
		// The result is assigned only after all three lists have been parsed.
		exploreData = data;
	}

	public ExploreData getExploreData() {
		return exploreData;
	}
}
