/*
 * Turns the server's "question" object into a NewsQuestion, copying id, text and answer url and
 * building one QuestionTextSpan for each entry of "spans".
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A question shown after a favorite: its text, coloured spans (QuestionTextSpan) and answer url.
 */
public class NewsQuestion {
	public String id = null;
	public String text = null;
	public List spans = null;
	public String answerUrl = null;

	// The "question" of a server's answer, or null.
	public static NewsQuestion fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		NewsQuestion question = new NewsQuestion();
		question.id = JsonUtils.getString(json, "id");
		question.text = JsonUtils.getString(json, "text");
		question.answerUrl = JsonUtils.getString(json, "answer_url");
		JSONArray spans = json.optJSONArray("spans");
		// Without a "spans" array, spans stays null rather than an empty list.
		if (spans != null) {
			question.spans = new LinkedList();
			for (int i = 0; i < spans.length(); i++) {
				QuestionTextSpan span = new QuestionTextSpan();
				// Each field is read from the span's own object; a missing start or length takes
				// the 0 passed as default to JsonUtils.getInt.
				span.color = JsonUtils.getString(spans.optJSONObject(i), "color");
				span.start = JsonUtils.getInt(spans.optJSONObject(i), "start", 0);
				span.length = JsonUtils.getInt(spans.optJSONObject(i), "length", 0);
				span.style = JsonUtils.getString(spans.optJSONObject(i), "style");
				question.spans.add(span);
			}
		}
		return question;
	}
}
