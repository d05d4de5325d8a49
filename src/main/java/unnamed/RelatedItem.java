/*
 * Fields of one related-channel row, set on its views as tags.
 */
package unnamed;

public class RelatedItem {
	public String channelId;
	public String channelName;
	public String docId;
	public String title;
}
