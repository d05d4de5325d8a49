/*
 * Requests channel/category-index for the channel passed to setChannelId. The reply becomes
 * CategoryItem entries, holding only an id and a title, plus the index of the category that
 * contains the channel.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the channel categories and the index of the one holding a given channel (channel/category-index).
 */
public class CategoryIndexApi extends BaseApi {
	LinkedList categories = null;
	int currentIndex = 0;

	public CategoryIndexApi(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("channel/category-index");
		reportName = "category-index";
	}

	public void setChannelId(String channelId) {
		request.putString("channel_id", channelId);
	}

	@Override
	protected void onResult(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONArray array = json.optJSONArray("categories");
		categories = new LinkedList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject c = array.optJSONObject(i);
			// Entries that aren't JSON objects are skipped.
			if (c == null) {
				continue;
			}
			CategoryItem item = new CategoryItem();
			item.id = JsonUtils.getString(c, "category_id");
			item.title = JsonUtils.getString(c, "name");
			categories.add(item);
		}
		// When the reply has no current_index, this defaults to 0, the first category.
		currentIndex = json.optInt("current_index", 0);
	}

	public LinkedList getCategories() {
		return categories;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
}
