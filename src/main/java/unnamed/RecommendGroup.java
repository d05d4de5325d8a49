package unnamed;

import java.util.ArrayList;

/**
 * A page of recommended channels under one title.
 */
public class RecommendGroup {

	public String title = null;
	/**
	 * Never null; empty until filled.
	 */
	public ArrayList<Channel> items = new ArrayList<Channel>();
}
