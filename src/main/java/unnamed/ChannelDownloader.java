package unnamed;

/**
 * One channel's run in OfflineDownloadService: the channel and its progress (0-100).
 */
public class ChannelDownloader {
	public Channel channel = null;
	/**
	 * Starts at 0 for a run that has not reported any progress yet.
	 */
	public int progress = 0;

	public ChannelDownloader(Channel channel) {
		this.channel = channel;
	}
}
