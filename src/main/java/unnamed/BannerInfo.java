package unnamed;

/**
 * One column of the banner row of a news list.
 */
public class BannerInfo {
	/**
	 * Each field stays null until the banner's data sets it.
	 */
	public String detailId = null;
	public String iconName = null;
	public String text = null;
}
