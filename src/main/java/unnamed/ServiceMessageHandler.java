/*
 * Handler that runs service commands on the given looper, chosen by message what. 1004 sets
 * foreground from arg1, 1005 and 1006 schedule alarms, 1001 and 1003 start and stop the pending
 * task, and 1002 delivers a PushDocument in obj. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.HipuService;

public final class ServiceMessageHandler extends Handler {

	final HipuService service;

	public ServiceMessageHandler(HipuService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1004:
			HipuService.setForeground(service, msg.arg1 == 1);
			break;
		case 1005:
			HipuApplication.getInstance().scheduleServiceAlarm();
			break;
		case 1006:
			HipuApplication.getInstance().checkOfflineLogAlarm();
			break;
		case 1001:
			HipuService.startPendingTask(service);
			break;
		case 1003:
			HipuService.stopPendingTask(service);
			break;
		case 1002:
			final PushDocument doc = (PushDocument) msg.obj;
			LogUtils.debug(HipuService.getTag(), "** receive push message");
			// Only rtype news or topic is handled, and only news logs analytics; other types leave
			// the service running, while a null document stops it.
			if (doc != null) {
				LogUtils.log(HipuService.getTag(), "push type:" + doc.rtype);
				if ("news".equals(doc.rtype)) {
					LogUtils.debug(HipuService.getTag(),
							"** push message not null");
					HipuService.handlePush(service, doc);
					Analytics.logEvent(service, "recvPushDoc", "push_service");
				} else if ("topic".equals(doc.rtype)) {
					HipuService.handlePush(service, doc);
				}
			} else {
				LogUtils.debug(HipuService.getTag(),
						"**  push message date = null");
				service.stopSelf();
			}
			break;
		default:
			break;
		}
	}
};
