package unnamed;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A news entry of a list or an article, read from the server's JSON by fromJson.
 */
public class NewsItem {
	public String docId = null;
	public int displayType = 0;
	public MatchHeaderInfo card = null;
	public String content = null;
	public List<String> imageUrls = null;

	public static NewsItem fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		NewsItem item = new NewsItem();
		item.docId = JsonUtils.getString(json, "docid");
		item.displayType = JsonUtils.getInt(json, "display_type", 0);
		JSONArray images = json.optJSONArray("image_urls");
		if (images != null) {
			item.imageUrls = new LinkedList<String>();
			for (int i = 0; i < images.length(); i++) {
				item.imageUrls.add(images.optString(i));
			}
		}
		JSONArray documents = json.optJSONArray("documents");
		if (item.displayType == 2 && documents != null) {
			NewsGroup group = new NewsGroup();
			for (int i = 0; i < documents.length(); i++) {
				NewsItem child = fromJson(documents.optJSONObject(i));
				if (child != null) {
					group.getItems().add(child);
				}
			}
			item.card = group;
		}
		return item;
	}
}
