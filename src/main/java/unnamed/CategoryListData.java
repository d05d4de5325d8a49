package unnamed;

import java.util.LinkedList;

/**
 * A category list answer: the category shown, all categories and the shown category's channels.
 */
public class CategoryListData {

    /**
     * The category shown. channels belongs to this category.
     */
    public String categoryId = null;
    public LinkedList categories = null;
    public LinkedList channels = null;
}
