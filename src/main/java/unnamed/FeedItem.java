package unnamed;

/**
 * One row of a news list: type 0/2 news, 1 recommended channel, 3 titled show-more, 4 explore,
 * 5 match, 6 banners, 7 ad, 8 app ad, 9 date divider, 13 footer, 14 joke; data is the row's model.
 */
public class FeedItem {
	public int type = 0;
	/**
	 * Callers cast data according to type, so keep the two consistent.
	 */
	public Object data = null;
	public String date = null;
	public String dateText = null;
	public String title = null;
	public int groupIndex = 0;
}
