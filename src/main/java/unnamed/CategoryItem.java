package unnamed;

import java.util.LinkedList;

/**
 * A channel category: its id, title and icon, and the channels loaded for it.
 */
public class CategoryItem {

	public String id = null;
	public String title = null;
	public String imageUrl = null;
	/**
	 * Starts null. CategoryIndexApi never fills it.
	 */
	public LinkedList channels = null;
}
