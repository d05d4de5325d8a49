/*
 * Receives the result of a ChannelLoader for the offline screen; on success it stores the channels
 * in the session's booked channels and on the activity, rebuilds the screen's list and redraws it.
 */
package unnamed;

import java.util.LinkedList;

import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;

/**
 * The offline settings screen's channel load: the user's channels, once loaded, fill its list.
 */
public class OfflineChannelLoadCallback implements RequestCallback {
	final OfflineDownloadActivity activity;

	public OfflineChannelLoadCallback(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onResult(Request request) {
		ChannelLoader loader = (ChannelLoader) request;
		// Both the transport status and the server's own result must succeed; otherwise nothing
		// changes.
		if (loader.getStatus().isSuccess() && loader.getApiResult().isSuccess()) {
			LinkedList channels = loader.getChannels();
			if (channels != null) {
				AppSession.getInstance().getBookedChannels().setChannels(channels);
				activity.subscribedChannels = channels;
				OfflineDownloadActivity.loadChannels(activity);
				activity.adapter.notifyDataSetChanged();
			}
		}
		// The activity drops this request's listener whether or not the load succeeded.
		OfflineDownloadActivity.removeListenerFor(activity, request);
	}

	@Override
	public void onCancel() {
	}
}
