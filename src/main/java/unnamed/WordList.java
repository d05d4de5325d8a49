package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The words of one channel (ChannelWordsApi) or those recommended for it (RecommendWordsApi).
 */
public class WordList {
	public String channelId;
	public final LinkedList<Keyword> words = new LinkedList<Keyword>();

	/**
	 * Never null: a reply without words gives an empty list; entries without a word are skipped.
	 */
	public static WordList fromJson(JSONObject json) {
		WordList list = new WordList();
		// A null reply, or one without a words array, leaves the loop at once.
		JSONArray array = json == null ? null : json.optJSONArray("words");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Non-object entries and those Keyword.fromJson turns into null are skipped. The kept
			// words stay in array order.
			Keyword keyword = item == null ? null : Keyword.fromJson(item);
			if (keyword != null) {
				list.words.add(keyword);
			}
		}
		return list;
	}
}
