package unnamed;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A news entry of a list or an article, read from the server's JSON by fromJson.
 */
public class NewsItem implements Serializable {
	public String docId = null;
	public int displayType = 0;
	public MatchHeaderInfo card = null;
	public String content = null;
	public List<String> imageUrls = null;
	public String title = null;
	public String source = null;
	public String date = null;
	public String summary = null;
	public String url = null;
	public String imageUrl = null;
	public String channelId = null;
	public int commentCount = 0;
	public int likeCount = 0;
	public int likeState = 0;
	public boolean flagged = false;
	public int flagCount = 0;
	public int contentType = 0;
	public boolean prefetched = false;
	public boolean read = false;
	public String cachedContent = null;
	public String details = null;
	public transient JSONObject json = null;
	// The server's id of the list showing that brought the item, logged with what is done to it.
	public String impressionId = null;
	// The kind of entry: news, joke, recommend_channel...
	public String ctype = "news";
	public int cardType = 0;
	public boolean liked = false;
	// 0 no picture, 20 video
	public int imageType = 0;
	public Object cardData = null;
	public String keywords = null;
	public String sourceId = null;
	// Set once the full document (news/get-content) has been read; cached once it came from NewsCache.
	public boolean fetched = false;
	public boolean cached = false;
	public int type = 0;
	// The text a share sends, where it isn't the title (a joke's).
	public String shareContent = null;

	/**
	 * Returns null only for a null object. Any other object gives an item, even if none of its
	 * fields are set.
	 */
	public static NewsItem fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		NewsItem item = new NewsItem();
		// Transient, so a serialized item comes back without its raw JSON.
		item.json = json;
		item.docId = JsonUtils.getString(json, "docid");
		item.impressionId = JsonUtils.getString(json, "impression_id");
		// Defaults to "news" when the key is absent. The recommend_channel test below calls
		// startsWith on it.
		item.ctype = json.optString("ctype", "news");
		item.displayType = JsonUtils.getInt(json, "display_type", 0);
		item.title = JsonUtils.getString(json, "title");
		item.source = JsonUtils.getString(json, "source");
		item.date = JsonUtils.getString(json, "date");
		item.summary = JsonUtils.getString(json, "summary");
		item.url = JsonUtils.getString(json, "url");
		// isNull is true both for a missing key and for JSON null, so either case leaves imageUrl
		// null.
		item.imageUrl = json.isNull("image") ? null : json.optString("image");
		item.channelId = JsonUtils.getString(json, "channel_id");
		item.commentCount = JsonUtils.getInt(json, "comment_count", 0);
		item.likeCount = JsonUtils.getInt(json, "like_count", 0);
		item.liked = JsonUtils.getBoolean(json, "liked", false);
		item.flagged = JsonUtils.getBoolean(json, "favorited", false);
		item.flagCount = JsonUtils.getInt(json, "favorite_count", 0);
		// A full document keeps its whole JSON as the content the article page renders.
		item.content = json.isNull("content") ? null : json.toString();
		JSONArray images = json.optJSONArray("image_urls");
		if (images != null) {
			// The list exists only when "image_urls" does. Without that key imageUrls stays null,
			// not empty.
			item.imageUrls = new LinkedList<String>();
			for (int i = 0; i < images.length(); i++) {
				item.imageUrls.add(images.optString(i));
			}
		}
		JSONArray documents = json.optJSONArray("documents");
		// Children are parsed by this same method, so a child can hold a group of its own. Null
		// entries are dropped.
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
		// A recommend_channel entry carries the channels it recommends (card type 1).
		JSONArray channels = json.optJSONArray("channels");
		// startsWith also accepts longer ctypes that begin with recommend_channel.
		if (item.ctype.startsWith("recommend_channel") && channels != null) {
			NewsChannelData data = new NewsChannelData();
			for (int i = 0; i < channels.length(); i++) {
				JSONObject c = channels.optJSONObject(i);
				ChannelInfo info = new ChannelInfo();
				info.id = JsonUtils.getString(c, "channel_id");
				info.name = JsonUtils.getString(c, "name");
				info.description = JsonUtils.getString(c, "description");
				info.imageUrl = JsonUtils.getString(c, "image");
				data.getChannels().add(info);
			}
			item.cardType = 1;
			item.cardData = data;
		}
		// displayType can't be both 2 and 7, so an ad card never replaces a group card.
		if (item.displayType == 7 && json.optJSONObject("card") != null) {
			item.card = AdInfo.fromJson(json.optJSONObject("card"));
		}
		return item;
	}
}
