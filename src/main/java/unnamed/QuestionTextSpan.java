package unnamed;

/**
 * A coloured (and maybe bold) stretch of a question's text.
 */
public class QuestionTextSpan {
	public String color = null;
	/**
	 * start and length default to 0 when the server omits them.
	 */
	public int start = 0;
	public int length = 0;
	public String style = null;
}
