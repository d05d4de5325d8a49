package unnamed;

/**
 * One channel's run in OfflineDownloadService: the channel and its progress (0-100).
 */
public class ChannelDownloader {
	public ChannelItem2 channel = null;
	public int progress = 0;

	public ChannelDownloader(ChannelItem2 channel) {
		this.channel = channel;
	}
}
