package unnamed;

import org.json.JSONObject;

/**
 * One entry of the server's favorites sync: the story, its category and, for a removed favorite, when it was removed.
 */
public class Article {
	public String id;
	public int category;
	public String deleteInfo;
	public long time;
	public NewsItem news;

	public static Article fromJson(JSONObject json) {
		Article article = new Article();
		article.news = NewsItem.fromJson(json);
		article.id = article.news.docId;
		// When the category is absent, it defaults to 1.
		article.category = json.optInt("category", 1);
		article.time = json.optLong("favorite_time");
		// For a deleted entry this holds favorite_time as text, for example "1500". Otherwise it
		// is null.
		article.deleteInfo = json.optBoolean("deleted") ? String.valueOf(article.time) : null;
		return article;
	}
}
