package unnamed;

import java.util.ArrayList;

/**
 * The explore page: the categories, the groups of recommended channels and the tips.
 */
public class ExploreData {

	/**
	 * Each list starts empty rather than null.
	 */
	public ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
	public ArrayList<RecommendGroup> recommendGroups = new ArrayList<RecommendGroup>();
	public ArrayList<String> tips = new ArrayList<String>();
}
