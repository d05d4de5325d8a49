package unnamed;

import java.util.List;

/**
 * A question shown after a favorite: its text, coloured spans (QuestionTextSpan) and answer url.
 */
public class NewsQuestion {
	public String id = null;
	public String text = null;
	public List spans = null;
	public String answerUrl = null;
}
