package unnamed;

import java.util.LinkedList;

/**
 * The channels a news item recommends as its card (card type 1).
 */
public class NewsChannelData {
	/**
	 * Never null; getChannels returns this list itself, so changes made through it show here.
	 */
	private final LinkedList channels = new LinkedList();

	public LinkedList getChannels() {
		return channels;
	}
}
