package unnamed;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import java.util.LinkedList;

/**
 * Replaces the cached sidebar cards with a successful list response.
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
		if (request.getStatus().isSuccess() && request instanceof ListRequest) {
			final ListRequest listRequest = (ListRequest) request;
			if (listRequest.getApiResult().isSuccess()) {
				final LinkedList cards = listRequest.getCardList();
				// An empty or missing list leaves the previous cache in place instead of clearing
				// it.
				if (cards != null && cards.size() > 0) {
					AccountManager2.getInstance().cachedItems.clear();
					AccountManager2.getInstance().cachedItems.addAll(cards);
					// A null next cursor marks the final page; only then are ads enabled.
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
