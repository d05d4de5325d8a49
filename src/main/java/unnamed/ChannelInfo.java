package unnamed;

/**
 * A channel recommended inside a news list.
 */
public class ChannelInfo {
	/**
	 * Every field stays null or false until a caller fills it in.
	 */
	public String id = null;
	public String name = null;
	public String description = null;
	public String imageUrl = null;
	public boolean booked = false;
}
