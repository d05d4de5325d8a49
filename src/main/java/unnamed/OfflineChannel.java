package unnamed;

/**
 * A channel on the offline download list: whether it is chosen and how far its download got (0-100).
 */
public class OfflineChannel {
	public String channelId = null;
	public String name = null;
	public boolean selected = false;
	/**
	 * 0 also means not started. The adapter shows no percentage at 0.
	 */
	public int progress = 0;

	public OfflineChannel(String channelId, String name) {
		this.channelId = channelId;
		this.name = name;
	}
}
