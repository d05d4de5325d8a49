package unnamed;

import org.json.JSONObject;

/**
 * One word as the keyword calls return it: its text, id and type.
 */
public class Keyword {
	public String word;
	public String wordId;
	public String type;

	/**
	 * Null for an entry without a word, so callers skip it.
	 */
	public static Keyword fromJson(JSONObject json) {
		// optString gives an empty string for a missing key, so a missing or empty word returns
		// null.
		String word = json.optString("word");
		if (word.length() == 0) {
			return null;
		}
		Keyword keyword = new Keyword();
		keyword.word = word;
		// A missing id or type stays null rather than empty.
		keyword.wordId = json.optString("word_id", null);
		keyword.type = json.optString("type", null);
		return keyword;
	}
}
