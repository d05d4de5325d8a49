/*
 * Acts only in onResult; onStart and onCancel do nothing.
 */
package unnamed;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import java.util.LinkedList;

/**
 * Replaces the cached sidebar cards (the user's booked channels) with a successful list response.
 */
public class SidebarRequestListener implements RequestCallback {

	final SidebarHomeActivity activity;

	public SidebarRequestListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Request request) {

	}

	@Override
	public void onResult(Request request) {
		// The transport status and the API result must both succeed and the request must be a
		// ChannelLoader; any other result is ignored with no error.
		if (request.getStatus().isSuccess() && request instanceof ChannelLoader) {
			final ChannelLoader listRequest = (ChannelLoader) request;
			if (listRequest.getApiResult().isSuccess()) {
				final LinkedList channels = listRequest.getChannels();
				// A null or empty list keeps the previous booked channels instead of clearing
				// them.
				if (channels != null && channels.size() > 0) {
					AppSession.getInstance().getBookedChannels().setChannels(channels);
					// Ads are enabled only when a non-empty list arrives with no next cursor;
					// nothing here sets the flag back to false.
					if (listRequest.getNextCursor() == null) {
						HipuApplication.getInstance().adEnabled = true;
					}
				}
			}
		}
	}

	@Override
	public void onCancel() {
	}
}
