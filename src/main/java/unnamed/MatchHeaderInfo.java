package unnamed;

/**
 * A card attached to a news item: a match header, or a NewsGroup of news.
 */
public class MatchHeaderInfo {
	public String title = null;
	/**
	 * Kept as a string; null until set.
	 */
	public String color = null;
}
