package unnamed;

import java.util.LinkedList;

/**
 * A group card (display type 2): several news shown together in one list row.
 */
public class NewsGroup extends MatchHeaderInfo {
	/**
	 * Never null. NewsItem.fromJson adds the parsed children of "documents" here, so it may stay
	 * empty.
	 */
	private final LinkedList items = new LinkedList();

	public LinkedList getItems() {
		return items;
	}
}
