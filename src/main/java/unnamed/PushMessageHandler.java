/*
 * Request callback used by the service for two request kinds. A push-message response with a
 * document that has a rid and title goes to HipuService.handlePush and logs an analytics event;
 * any other push outcome stops the service. A news-fetch response caches its first item when one
 * exists and then stops the service either way. Start and cancel do nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.zuqiu.HipuService;

import java.util.LinkedList;

public class PushMessageHandler implements RequestCallback {

	final HipuService service;

	public PushMessageHandler(HipuService service) {
		this.service = service;
	}

	@Override
    public void onStart(Request request) {
    }

	@Override
    public void onResult(Request request) {
		if ((request instanceof PushMessageResponse)) {
			PushMessageResponse pushMessageResponse = (PushMessageResponse) request;
			if ((pushMessageResponse.getStatus().isSuccess())
					&& (pushMessageResponse.getApiResult().isSuccess())) {
				PushDocument doc = pushMessageResponse.getDocument();
				if (doc != null) {
					LogUtils.info(HipuService.getTag(),
							"title:" + doc.title + " rid:"
									+ doc.rid + " rtype:"
									+ doc.rtype);
					// A push is handled only when both doc.rid and doc.title are non-empty; otherwise
					// the service stops.
					if ((TextUtils.isEmpty(doc.rid) == false)
							&& (TextUtils.isEmpty(doc.title) == false)) {
						HipuService.handlePush(service, doc);
						Analytics.logEvent(service, "recvPushDoc");
						// Returning here skips stopSelf below, so the service keeps running after
						// a handled push.
						return;
					}
				}
			}
			service.stopSelf();
		} else if ((request instanceof NewsFetchRequest)) {
			NewsFetchRequest listResponse = (NewsFetchRequest) request;
			if ((listResponse.getStatus().isSuccess())
					&& (listResponse.getApiResult().isSuccess())) {
				LinkedList list = listResponse.getNewsList();
				if ((list != null)
						&& (list.size() > 0)) {
					// Only the first list item is cached; later items are not saved.
					NewsItem listItem = (NewsItem) list
							.get(0);
					if (listItem != null) {
						NewsCache.saveAll(new NewsItem[] { listItem });
					}
				}
			}
			service.stopSelf();
		}
    }

	@Override
    public void onCancel() {
    }
};
