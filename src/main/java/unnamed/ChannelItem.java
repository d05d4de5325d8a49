/*
 * Holds the name and URL of one promotion channel parsed from config JSON.
 */
package unnamed;

public class ChannelItem{
	public String name;
	public String url;

	public ChannelItem() {
		super();
	}
	
	
}
