/*
 * Requests the channels of one category from channel/category-channels and parses them into
 * Channel objects for getChannels. setCategoryId both remembers the id and adds it to the request
 * parameters.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the channels of one category (channel/category-channels).
 */
public class CategoryChannelApi extends BaseApi {
	String categoryId = null;
	LinkedList channels = null;

	public CategoryChannelApi(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("channel/category-channels");
		reportName = "category-channels";
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		request.putString("category_id", categoryId);
	}

	@Override
	protected void onResult(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONArray array = json.optJSONArray("channels");
		channels = new LinkedList();
		// Entries for which fromJson returns null are skipped, and a missing array gives an empty
		// list.
		for (int i = 0; array != null && i < array.length(); i++) {
			Channel item = Channel.fromJson(array.optJSONObject(i));
			if (item != null) {
				channels.add(item);
			}
		}
	}

	public String getCategoryId() {
		return categoryId;
	}

	public LinkedList getChannels() {
		return channels;
	}
}
