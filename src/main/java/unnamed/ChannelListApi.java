/*
 * Builds a request on the channel/categories endpoint, which setCategoryId can narrow to one
 * category, and parses the JSON answer into a CategoryListData. onResult fills data, and getData
 * returns null until onResult has run with a non-null answer. Both the channels inside each
 * category and the top-level channels array go through readChannels.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the channel categories and the channels of one of them (channel/categories).
 */
public class ChannelListApi extends BaseApi {
    private CategoryListData data = null;

    public ChannelListApi(RequestCallback callback) {
        super(callback, null);
        request = new BaseServerConfig("channel/categories");
        reportName = "category-channels";
    }

    public void setCategoryId(String categoryId) {
        request.putString("category_id", categoryId);
    }

    /**
     * A null array gives an empty list, never null. Any entry for which Channel.fromJson returns
     * null is dropped, so three entries with one rejected give two channels.
     */
    private static LinkedList readChannels(JSONArray array) {
        LinkedList list = new LinkedList();
        for (int i = 0; array != null && i < array.length(); i++) {
            Channel item = Channel.fromJson(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    protected void onResult(JSONObject json) {
        // A null answer leaves data unchanged, so getData keeps returning the earlier result, or
        // null.
        if (json == null) {
            return;
        }
        CategoryListData result = new CategoryListData();
        result.categoryId = JsonUtils.getString(json, "category_id");
        JSONArray categories = json.optJSONArray("categories");
        if (categories != null) {
            result.categories = new LinkedList();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.optJSONObject(i);
                // Entries that are not JSON objects come back null from optJSONObject and are
                // skipped.
                if (c == null) {
                    continue;
                }
                CategoryItem item = new CategoryItem();
                item.id = JsonUtils.getString(c, "id");
                item.title = JsonUtils.getString(c, "name");
                item.channels = readChannels(c.optJSONArray("channels"));
                result.categories.add(item);
            }
        }
        // channels is set only when the key is present; otherwise it stays as CategoryListData
        // leaves it.
        if (json.has("channels")) {
            result.channels = readChannels(json.optJSONArray("channels"));
        }
        // The result is published only after every part has been parsed.
        data = result;
    }

    public CategoryListData getData() {
        return data;
    }
}
