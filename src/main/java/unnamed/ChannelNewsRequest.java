package unnamed;

/**
 * The news of one channel (channel/news-list), by its id only.
 */
public class ChannelNewsRequest extends DataRequest {

	public ChannelNewsRequest(RequestCallback callback) {
		super(callback);
	}

	public void setChannelId(String channelId) {
		// Each call builds a fresh request, so only the last channel id applies.
		request = new BaseServerConfig("channel/news-list");
		reportName = "channel/news-list";
		request.putString("channel_id", channelId);
	}
}
