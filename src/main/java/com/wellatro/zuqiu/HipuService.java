/*
 * Runs the app's background work from onStartCommand, and the int extra service_type picks the
 * work. Type 40 starts a guest login once. Type 60 looks up the ad record of a finished download.
 * Any other value, or a null intent, queues messages 1005 and 1006 on a handler with its own
 * HandlerThread, then requests the newest push when push is enabled. The push reply goes through
 * pushHandler to handlePush, which posts a notification and either prefetches the article or stops
 * the service. The static helpers take the service as a parameter, so handlers and callbacks can
 * drive its foreground state and the pending-operation flag.
 */
package com.wellatro.zuqiu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;

import com.wellatro.zuqiu.ui.content.NewsActivity;

import unnamed.AccountCreateCallback;
import unnamed.AdDownloadManager;
import unnamed.AdInfo;
import unnamed.GuestLoginHandler;
import unnamed.LogUtils;
import unnamed.NewsFetchRequest;
import unnamed.Preferences;
import unnamed.PushDocument;
import unnamed.PushMessageHandler;
import unnamed.PushMessageResponse;
import unnamed.ServiceMessageHandler;

/**
 * The app's background service: creates the guest account (service_type 40), checks a downloaded ad app
 * (service_type 60, action "AD") and, on the 12-hour alarm, re-arms the alarms and fetches the newest push.
 * Its handler takes the messages 1001-1006.
 */
public class HipuService extends Service {

	private static final String TAG = HipuService.class.getSimpleName();
	/**
	 * Process-wide counter. Each push takes the current value and the next push gets one more, so
	 * notifications and their PendingIntents do not replace one another.
	 */
	private static int nextNotifyId = 1;

	/**
	 * Set before the guest login starts, so a second service_type 40 start returns at once. It is
	 * public so the login callback can reach it.
	 */
	public boolean creatingAccount = false;
	private HandlerThread thread = null;
	public ServiceMessageHandler handler = null;
	private PushMessageHandler pushHandler = null;

	public static String getTag() {
		return TAG;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler's looper belongs to this thread, so messages such as 1005 and 1006 are
		// handled off the main thread. onDestroy quits the thread.
		thread = new HandlerThread(TAG);
		thread.start();
		handler = new ServiceMessageHandler(this, thread.getLooper());
		pushHandler = new PushMessageHandler(this);
	}

	@Override
	public void onDestroy() {
		thread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent counts as type 0 and so takes the default branch.
		int type = intent == null ? 0 : intent.getIntExtra("service_type", 0);
		if (type == 40) {
			createAccount();
		} else if (type == 60) {
			// Without a download_id extra the id is -1, which is passed to the lookup unchanged.
			checkAdDownload(intent.getLongExtra("download_id", -1));
		} else {
			// Messages 1005 and 1006 are queued in that order on the worker thread before the push
			// request starts.
			handler.sendEmptyMessage(1005);
			handler.sendEmptyMessage(1006);
			if (HipuApplication.getInstance().enablePush) {
				// With push on, the service stays up while the request runs, and stopping is left
				// to the push path. With push off nothing else is pending, so it stops at once.
				new PushMessageResponse(pushHandler).dispatch();
			} else {
				stopSelf();
			}
		}
		// Not sticky: if the process is killed, the system does not restart the service to redo
		// this work.
		return START_NOT_STICKY;
	}

	private void createAccount() {
		if (creatingAccount) {
			return;
		}
		creatingAccount = true;
		// The login's outcome goes to AccountCreateCallback, which receives this service.
		GuestLoginHandler guest = new GuestLoginHandler(null);
		guest.setCallback(new AccountCreateCallback(this));
		guest.loginAsGuest(true);
	}

	private void checkAdDownload(long downloadId) {
		AdInfo ad = AdDownloadManager.findByDownloadId(downloadId);
		// An install is reported only when the ad record exists and its package is now on the
		// device. The record is then deleted, so a later event for the same download finds
		// nothing. The service stops either way.
		if (ad != null && AdDownloadManager.isPackageInstalled(ad.packageName, this)) {
			AdDownloadManager.reportEvent(ad, "app_install_success");
			AdDownloadManager.deleteAdRecord(downloadId);
		}
		stopSelf();
	}

	/**
	 * Foreground mode posts notification id 1 with the app's name as title. Leaving it also
	 * removes that notification, because true is passed to stopForeground.
	 */
	public static void setForeground(HipuService service, boolean foreground) {
		if (foreground) {
			service.startForeground(1, new Notification.Builder(service)
					.setSmallIcon(R.drawable.logo_share)
					.setContentTitle(service.getString(R.string.app_name)).build());
		} else {
			service.stopForeground(true);
		}
	}

	public static void startPendingTask(HipuService service) {
		HipuApplication.triggerPendingOperations(HipuApplication.getInstance());
	}

	/**
	 * Marks pending operations as not running, then stops the service.
	 */
	public static void stopPendingTask(HipuService service) {
		HipuApplication.setPendingOperationsRunning(HipuApplication.getInstance(), false);
		service.stopSelf();
	}

	/**
	 * Shows the push as a notification that opens the article (source_type 10) or the topic's list
	 * (source_type 15); a pushed article is fetched ahead into the news cache.
	 */
	public static void handlePush(HipuService service, PushDocument doc) {
		Preferences.putString("last_push_docid", doc.rid);
		// Post-increment: with nextNotifyId at 3, this push uses 3 as both notification id and
		// request code, and the next push gets 4.
		int notifyId = nextNotifyId++;
		Intent intent = new Intent();
		// Only rtype "topic" opens the content list, with source_type 15 and the push's id and
		// title as the channel. Any other rtype, null included, opens the article screen with
		// source_type 10.
		if ("topic".equals(doc.rtype)) {
			intent.setClassName(service, "com.wellatro.zuqiu.ui.lists.ContentListActivity");
			intent.putExtra("source_type", 15);
			intent.putExtra("channelid", doc.rid);
			intent.putExtra("channelname", doc.title);
		} else {
			intent.setClass(service, NewsActivity.class);
			intent.putExtra("source_type", 10);
			intent.putExtra("docid", doc.rid);
		}
		intent.putExtra("notifyId", notifyId);
		// The activity is started from a service context rather than from an activity, so it needs
		// a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The distinct request code keeps each push's PendingIntent separate. FLAG_UPDATE_CURRENT
		// would otherwise overwrite the extras of an earlier push with the same code, and
		// FLAG_IMMUTABLE keeps them from being changed by the sender's receiver.
		PendingIntent open = PendingIntent.getActivity(service, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(service)
				.setSmallIcon(R.drawable.logo_share)
				.setContentTitle(service.getString(R.string.app_name))
				.setContentText(doc.title)
				.setContentIntent(open)
				.setAutoCancel(true);
		// Sound plays only when mutePushSound is off. Auto-cancel removes the notification when it
		// is tapped.
		if (!HipuApplication.getInstance().mutePushSound) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifyId, builder.build());
		LogUtils.debug(TAG, "push shown: " + doc.rid);
		// The two tests differ: an rtype that is neither topic nor news still opens the article
		// screen but is not prefetched. Only "news" is fetched ahead, with the reply going to
		// pushHandler. Every other type stops the service here.
		if ("news".equals(doc.rtype)) {
			NewsFetchRequest prefetch = new NewsFetchRequest(service.pushHandler);
			prefetch.setDocIds(new String[] { doc.rid }, true, true);
			prefetch.dispatch();
		} else {
			service.stopSelf();
		}
	}
}
