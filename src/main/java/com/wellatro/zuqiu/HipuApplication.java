/*
 * Process-wide Android application that loads user settings from preferences, measures the display
 * and starts background work: a connectivity receiver, a 12-hour service alarm, push registration
 * and topic binding, an optional daily offline-download alarm and a report service. onCreate fills
 * the fields from preferences before initServices reads them. initServices runs at once unless the
 * featureBEnabled flag holds it back until onOpenedFromOutside. Other classes reach the single
 * instance through getInstance, and static helpers that take the instance let them read or change
 * its private counters and flags. Requests share one response callback, and login, pending-task
 * replay and push binding each use a flag so they do not run twice.
 */
package com.wellatro.zuqiu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellatro.zuqiu.ui.offline.OfflineDownloadService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CryptoUtils;
import unnamed.DeviceIdentifier;
import unnamed.AppInitializer;
import unnamed.LogUtils;
import unnamed.ConnectionUtil;
import unnamed.ConfigStore;
import unnamed.ConfigKey;
import unnamed.Preferences;
import unnamed.AppStorageUtil;
import unnamed.DateUtil;
import unnamed.AppEventHub;
import unnamed.PushManager;
import unnamed.NetworkChangeReceiver;
import unnamed.ResponseCallback;
import unnamed.ActivityLifecycleTracker;
import unnamed.AppLogger;
import unnamed.AppInitTask;
import unnamed.AdCheckAlarmTask;
import unnamed.UrlWhitelistConfig;
import unnamed.AccountLoginRequest;
import unnamed.LoginOtherAccountApi;
import unnamed.UserInfoResponse;
import unnamed.PreferenceResponse;
import unnamed.PushBindRequest;
import unnamed.TopicListResponse;
import unnamed.AppSession;
import unnamed.UserInfo;
import unnamed.PendingTask;
import unnamed.SplashType;
import unnamed.CacheManager;
import unnamed.ReportLogger;
import unnamed.Analytics;
import unnamed.RequestCallback;
import unnamed.SplashScreenHelper;

/**
 * Public fields hold shared settings and session state; most settings are filled from preferences
 * during onCreate.
 */
public class HipuApplication extends Application
{
	public int lastNetworkType = 0;

	public int errorCount = 0;

	/**
	 * Settings below start with these defaults, and loadPreferences overwrites them during
	 * onCreate.
	 */
	public boolean nightMode = false;

	public int fontSize = 1;

	public boolean swipeBackTip = false;

	public boolean enableInternalReport = false;

	public boolean enableTestUI = false;

	public boolean enablePush = true;

	public boolean tipListFeedback = false;

	public boolean enableSwipeDoc = true;

	public boolean offlineEnabled = false;

	public int loadingImage = 1;

	/**
	 * volatile, so a write from one thread is seen by reads on other threads.
	 */
	public volatile String activeNetworkName = null;

	public boolean offlineWithImage = false;

	public boolean offlineAutoDownload = false;

	/**
	 * Daily offline download time as hour:minute text; loadPreferences and
	 * scheduleOfflineDownloadAlarm both fall back to 7:30 when it is empty.
	 */
	public String offlineStartTime = "7:30";

	public boolean mutePushSound = false;

	public float scrollRatio = 0.5f;

	/**
	 * Page tracking: currentPage and previousPage, with older pages kept in pageStack; see
	 * setCurrentPage and goBackPage.
	 */
	public String previousPage = null;

	public String currentPage = null;

	/**
	 * Refreshed from the current user just before a login-again broadcast.
	 */
	public int userId = -1;

	public boolean sessionValid = false;

	public boolean adEnabled = false;

	public boolean debugMode = false;

	public String networkOperatorName = "unknown";
	public String networkName  = null;
	public String dislikedDocId = null;
	// The id of the last push notification opened, and a flag flipped on each theme change.
	public int lastNotifyId = -1;
	public boolean themeChanged = false;

	/**
	 * Loaded from the Network_Connection_Warning preference; while
	 * UrlWhitelistConfig.featureBEnabled is on, services start only once this is true.
	 */
	public Boolean networkWarning = false;

	/**
	 * Cached JSON from getClientInfo; null until it has been built.
	 */
	public String clientInfo = null;

	public int launchTimes = 0;

	// Splash screen type; may be replaced at runtime by updateSplashScreen().
	public SplashType splashScreenType = SplashType.NONE;

	/**
	 * Raw list that addTopic, hasTopic and removeTopic treat as a list of topic strings.
	 */
	public LinkedList subscribedTopics = new LinkedList();
	// The channel booked last from a category list.
	public String lastBookedChannelId = null;

	/**
	 * Filled by initDisplayMetrics in onCreate; getDisplayMetrics returns this same object, not a
	 * copy.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();

	private static final String TAG = HipuApplication.class.getSimpleName();

	/**
	 * Starts true and is replaced in onCreate by the real connectivity state.
	 */
	private boolean networkConnected = true;

	private int networkType = 0;

	private int mobileNetworkType = 10;

	/**
	 * Set in the constructor, so getInstance works as soon as the framework has built the
	 * application, even before onCreate.
	 */
	private static HipuApplication                       instance = null;

	private boolean isTablet = false;

	/**
	 * -1 means not yet computed; getStatusBarHeight stores its result here.
	 */
	private int statusBarHeight = -1;

	/**
	 * Built with this application; registerConnectivityReceiver registers it for connectivity
	 * changes, and onTerminate unregisters it.
	 */
	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(
			this);

	private boolean packageCheckPending = false;

	private boolean flushPending = false;

	/**
	 * Running foreground total, changed only through the static add and set helpers.
	 */
	private long foregroundMillis = 0;

	private long lastTimestamp = 0;

	private long pendingDuration = 0;

	/**
	 * Time added through addElapsedDelta since the last updateElapsedTime call; updateElapsedTime
	 * resets it on Ice Cream Sandwich and later.
	 */
	private long elapsedDelta = 0;

	/**
	 * The getters look up device identifiers on first use and keep them here.
	 */
	private String uniqueId = null;

	private String macAddress = null;

	private String rawImei     = null;

	private String imei = null;

	/**
	 * Pages that were previous before the current previousPage, newest on top.
	 */
	private Stack pageStack = new Stack();

	/**
	 * Set by loginIfNeeded; cleared only through setLoginInProgress.
	 */
	private boolean loginInProgress = false;

	/**
	 * Set when pending tasks are replayed; cleared only through setPendingOperationsRunning.
	 */
	private boolean pendingOperationsRunning = false;

	/**
	 * One callback shared by every request this class dispatches.
	 */
	RequestCallback responseListener = new ResponseCallback(this);

	public HipuApplication()
	{
		super();
		instance = this;
	}

	public static String getTag()
	{
		return TAG;
	}

	/**
	 * Reads each setting with its default, so keys missing from preferences keep the values shown.
	 * The offline start time is read without a default, so it needs its own empty check.
	 */
	private void loadPreferences()
	{
		nightMode = Preferences.getBoolean("nightMode", false);
		swipeBackTip = Preferences.getBoolean("tip_swipeback",
				false);
		fontSize = Preferences.getInt("font_size",
				1);
		enableInternalReport = Preferences
				.getBoolean("enableInternalReport", false);
		enableTestUI = Preferences.getBoolean("enableTestUI", false);
		offlineWithImage = Preferences
				.getBoolean("offline_with_image1", false);
		offlineAutoDownload = Preferences.getBoolean(
				"offline_auto_download", false);
		offlineStartTime = Preferences
				.getString("offline_start_time");
		if (TextUtils.isEmpty(offlineStartTime)) {
			offlineStartTime = "7:30";
		}
		enablePush = Preferences.getBoolean("enable_push", true);

		loadingImage = Preferences.getInt("loading_image",
				1);

		tipListFeedback = Preferences.getBoolean("tip_list_feedback",
				false);

		mutePushSound = Preferences.getBoolean("mute_push_sound", false);

		enableSwipeDoc = Preferences.getBoolean("enable_swipe_doc", true);
	}

	/**
	 * Marks the device a tablet when the width in dp is at least 700, measured in the current
	 * orientation. For example, 1080 px at density 3.0 is 360 dp, a phone; 1600 px at density 2.0
	 * is 800 dp, a tablet.
	 */
	private void initDisplayMetrics()
	{
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		display.getMetrics(displayMetrics);
		LogUtils.debug(TAG, "-- display density=" + displayMetrics.scaledDensity);
		int dw = displayMetrics.widthPixels;
		int widthDp = (int) (dw / displayMetrics.density);
		isTablet = widthDp >= 700;
	}

	/**
	 * Stores WIFI on Wi-Fi. Otherwise it stores the carrier name from TelephonyManager, or Unknown
	 * when that service is absent.
	 */
	private void updateNetworkName()
	{
		int netType = ConnectionUtil.getNetworkType();

		if (netType == ConnectivityManager.TYPE_WIFI) {
			networkOperatorName = "WIFI";
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (null != telephonyManager) {
				networkOperatorName = telephonyManager.getNetworkOperatorName();
			} else {
				networkOperatorName = "Unknown";
			}
		}
	}

	/**
	 * Broadcasts a request for the top UI to ask the user to log in again, and records the current
	 * user's id first.
	 */
	private void sendLoginAgainBroadcast()
	{
		Intent intent = new Intent();
		intent.setAction("com.wellatro.zuqiu.show_in_top_ui");
		intent.putExtra("action_type", "login_again");
		userId = AppSession.getInstance().getCurrentUser().userId;
		getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Registers push only in the main process, so other processes of the app do not register as
	 * well. It then replays the topic list saved by updatePushTopics, and a malformed saved list
	 * is ignored. When push is off it only calls bindPushToken.
	 */
	private void initPushService()
	{
		if (HipuApplication.getInstance().enablePush) {
			if (isMainProcess()) {
				PushManager.register(this,
						"YOUR_PUSH_APP_ID",
						"YOUR_PUSH_APP_KEY");

				String topicList = Preferences
						.getString("push_topic_list");
				if (null != topicList) {
					try {
						JSONObject json = new JSONObject(topicList);
						JSONArray topics = json.optJSONArray("topics");
						if (null != topics) {
							String[] tps = new String[topics.length()];
							for (int i = 0; i < topics.length(); i++) {
								tps[i] = topics.optString(i);
							}

							updatePushTopics(tps);
						}
					} catch (Exception e) {

					}

				}
			}
		} else {
			bindPushToken();
		}
	}

	private void releasePush()
	{
		PushManager.unregister(this.getApplicationContext());
	}

	/**
	 * Does nothing unless auto download is on. Cancels any earlier schedule, then sets a daily
	 * repeating alarm at the next occurrence of offlineStartTime.
	 */
	private void scheduleOfflineDownloadAlarm()
	{
		if (offlineAutoDownload) {
			Intent intent = new Intent(this, OfflineDownloadService.class);
			intent.putExtra("autoDownload", true);

			PendingIntent pendingIntent = PendingIntent.getService(this, 0,
					intent, 0);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);

			String time = offlineStartTime;
			if (TextUtils.isEmpty(time)) {
				time = "7:30";
			}

			int hour = DateUtil.parseLeadingInt(time);
			int minute = DateUtil.parseTrailingInt(time);
			Calendar now = Calendar.getInstance();
			int currentHour = now.get(Calendar.HOUR_OF_DAY);
			int currentMinute = now.get(Calendar.MINUTE);
			// Moves the target to tomorrow when it is earlier than now, while a target later in
			// the current hour stays today. For example, 7:30 at 9:00 becomes 31:30; at 7:10 it
			// stays 7:30; at 7:45 it becomes 31:30.
			if (hour <= currentHour
					&& !(hour == currentHour && minute >= currentMinute)) {
				hour += 24;
			}

			// Minutes to wait, converted to ms. For example, 31:30 from 9:00 is 22*60+30 = 1350
			// min, or 81,000,000 ms; 7:30 from 7:10 is 20 min.
			int diff = ((hour - currentHour) * 60 + minute - currentMinute) * 60 * 1000;
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + diff,
					AlarmManager.INTERVAL_DAY, pendingIntent);
		}
	}

	/**
	 * Replays cached pending tasks only when the config flag is set (default true) and no replay
	 * is in progress. The flag is cleared before dispatch, so later calls do nothing until
	 * something sets it again. Each task is dispatched with the shared callback.
	 */
	private void runPendingOperations()
	{
		if (ConfigStore.get(ConfigKey.EXECUTE_PENDING_OPERATION, true)
				&& !pendingOperationsRunning) {
			pendingOperationsRunning = true;
			ConfigStore.clear(ConfigKey.EXECUTE_PENDING_OPERATION);
			ArrayList<PendingTask> tasks = CacheManager.getPendingTasks();
			if (null != tasks && tasks.size() >= 1) {
				for (PendingTask nextTask : tasks) {
					new PreferenceResponse(nextTask, responseListener).dispatch();
				}
			}
		}
	}

	/**
	 * True when a running process has this pid and a name equal to the package name, which is the
	 * default process. Processes declared under another name, such as package:service, return
	 * false.
	 */
	private boolean isMainProcess()
	{
		boolean isMainProcess = false;

		ActivityManager activityManager = (ActivityManager)getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos =activityManager.getRunningAppProcesses();
		String mainProcessName = this.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : procInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				isMainProcess = true;
				break;
			}
		}

		return isMainProcess;
	}

	/**
	 * This and the static helpers that follow give other classes read and write access to private
	 * state; the setters return the value they store.
	 */
	public static int setMobileNetworkType(HipuApplication hipuApplication, int networkType) {
		hipuApplication.mobileNetworkType = networkType;
		return networkType;
	}

	/**
	 * Adds to the running foreground total and returns the new total; for example, 1000 plus 500
	 * returns 1500.
	 */
	public static long addForegroundTime(HipuApplication hipuApplication, long time) {
		hipuApplication.foregroundMillis += time;
		return hipuApplication.foregroundMillis;
	}

	public static HipuApplication getInstance() {
		return instance;
	}

	/**
	 * Hands the work to HipuService with service type 40 and create_now set; nothing is created in
	 * this method itself.
	 */
	public static void createAccount(Activity activity) {
		LogUtils.info(TAG, "start service to create account");

		Intent intent = new Intent(activity, HipuService.class);
		intent.putExtra("service_type", 40);
		intent.putExtra("create_now", true);
		activity.startService(intent);
		return;
	}

	public static void scheduleDownload(HipuApplication hipuApplication, long id, long delay) {
		hipuApplication.scheduleDownloadAlarm(id, delay);
	}

	/**
	 * Tries vendor window flags through reflection first. If any reflection step fails, it falls
	 * back to the platform translucent-status flag on KitKat and later. On success the content
	 * view is padded by the status bar height so it is not drawn under the bar. It returns false
	 * only before KitKat when the vendor class is absent.
	 */
	public static boolean setStatusBarTransparent(Activity activity, boolean black) {
		boolean success = false;
		Window win = activity.getWindow();
		Class<?> clazz = win.getClass();

		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
			// The field is static, so the object passed to getInt is ignored.
			int transparent = field.getInt(layoutParams);
			int darkMode = 0;
			if (black) {
				field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkMode = field.getInt(layoutParams);
			}

			Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
			// The dark-mode bit joins the transparent bit only when black is true.
			method.invoke(win, transparent | darkMode, transparent | darkMode);
			success = true;
		} catch (NoSuchMethodException e) {
			success = false;
		} catch (ClassNotFoundException e) {
			success = false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			success = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			success = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			success = false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			success = false;
		}

		if (!success && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			success = true;
		}

		if (success) {
			int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
			View decorView = activity.getWindow().getDecorView();
			View view = decorView.findViewById(android.R.id.content);

			// Replaces any existing padding of the content view with top padding only.
			view.setPadding(0, statusBarHeight, 0, 0);
		}

		return success;
	}

	public static boolean isNetworkConnected(HipuApplication hipuApplication) {
		return hipuApplication.networkConnected;
	}

	public static boolean setNetworkConnected(HipuApplication hipuApplication, boolean connected) {
		hipuApplication.networkConnected = connected;
		return hipuApplication.networkConnected;
	}

	public static long addElapsedDelta(HipuApplication hipuApplication, long time) {
		hipuApplication.elapsedDelta += time;
		return hipuApplication.elapsedDelta;
	}

	/**
	 * One-shot alarm to HipuService with type 60. With request code 0 and FLAG_UPDATE_CURRENT, a
	 * later call reuses the same PendingIntent with the new download_id, and AlarmManager replaces
	 * the earlier alarm, so only the latest download stays pending.
	 */
	private void scheduleDownloadAlarm(long id, long delay) {

		Intent intent = new Intent(this, HipuService.class);
		intent.setAction("AD");
		intent.putExtra("service_type", 60);
		intent.putExtra("download_id", id);

		PendingIntent pendingIntent = PendingIntent.getService(
				this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(
				AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + delay,
				pendingIntent);
	}

	public static void refreshNetworkName(HipuApplication instance) {
		instance.updateNetworkName();
	}

	public static boolean setLoginInProgress(HipuApplication hipuApplication, boolean progress) {
		hipuApplication.loginInProgress = progress;
		return progress;
	}

	public static long setForegroundTime(HipuApplication hipuApplication, long time) {
		hipuApplication.foregroundMillis = time;
		return hipuApplication.foregroundMillis;
	}

	public static void triggerLoginAgain(HipuApplication instance) {
		instance.sendLoginAgainBroadcast();
	}

	public static boolean setPackageCheckPending(HipuApplication hipuApplication, boolean check) {
		hipuApplication.packageCheckPending = check;
		return hipuApplication.packageCheckPending;
	}

	public static long getPendingDuration(HipuApplication hipuApplication) {
		return hipuApplication.pendingDuration;
	}

	public static long setPendingDuration(HipuApplication hipuApplication, long duration) {
		hipuApplication.pendingDuration = duration;
		return duration;
	}

	public static boolean setPendingOperationsRunning(HipuApplication hipuApplication, boolean shouldRun) {
		hipuApplication.pendingOperationsRunning = shouldRun;
		return hipuApplication.pendingOperationsRunning;
	}

	public static long getForegroundTime(HipuApplication hipuApplication) {
		return hipuApplication.foregroundMillis;
	}

	// Returns the value before incrementing.
	public static long incrementLaunchCount(HipuApplication hipuApplication) {
		return hipuApplication.launchTimes++;
	}

	public static void triggerPendingOperations(HipuApplication hipuApplication) {
		hipuApplication.runPendingOperations();
	}

	/**
	 * Runs only for a user with id 0 or above, and only while the BIND_PUSH_TOKEN flag (default
	 * true) is set. The flag is cleared after dispatch, so binding happens once until something
	 * sets it again. The topic list is requested only with push on, but the bind request is always
	 * sent and carries the push setting.
	 */
	public void bindPushToken() {
		UserInfo user = AppSession.getInstance().getCurrentUser();
		if (user != null && user.userId >= 0) {
			LogUtils.debug("****", "user id=" + user.userId);
			if (ConfigStore.get(ConfigKey.BIND_PUSH_TOKEN, true)) {
				if (getInstance().enablePush) {
					new TopicListResponse(responseListener).dispatch();
				}

				PushBindRequest task = new PushBindRequest(null);
				task.setEnabled(getInstance().enablePush);
				task.dispatch();
				ConfigStore.clear(ConfigKey.BIND_PUSH_TOKEN);
			}
		}
	}

	/**
	 * Posting to the main looper makes AppInitTask run on the main thread after the current
	 * message.
	 */
	public void scheduleStartupTask() {
		postToMainThread(new AppInitTask(this));
		return;
	}

	/**
	 * Broadcasts sendOfflineLog to HipuReceiver once, 300000 ms (five minutes) from now. With the
	 * same request code and intent, a new call replaces a pending alarm.
	 */
	public void scheduleOfflineLogAlarm() {
		LogUtils.debug(TAG, "//// schedule a offline log alarm");
		Intent intent = new Intent(this, HipuReceiver.class);
		intent.setAction("com.wellatro.zuqiu.sendOfflineLog");

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(this, 0, intent, 0);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
			+ 300000L, pendingIntent);
	}

	/**
	 * Ends the cycle when there is no offline log and no pending task. Otherwise it schedules the
	 * next check, flushes the report log and posts the startup task.
	 */
	public void checkOfflineLogAlarm() {
		long logSize = ReportLogger.getOfflineLogSize();
		if (logSize < 1) {
			ArrayList<PendingTask> tasks = CacheManager.getPendingTasks();
			if (tasks == null || tasks.size() < 1) {
				LogUtils.info(TAG,
						"///// won't set send offline log alarm any more");
				return;
			}
		}

		scheduleOfflineLogAlarm();
		clearCaches();
		scheduleStartupTask();
	}

	/**
	 * Computed once. It reads the platform status_bar_height dimension through reflection. On
	 * failure the height stays 0, and the finally still stores it, which triggers the fallback of
	 * 25 scaled pixels, for example 50 px at scaledDensity 2.0. If the fallback also fails, 0 is
	 * kept and never recomputed, since it is no longer -1.
	 */
	public int getStatusBarHeight()
	{
		if (statusBarHeight == -1) {
			int height = 0;
			try {
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object obj = dimenClass.newInstance();
				Field field = dimenClass.getField("status_bar_height");
				int resId = Integer.parseInt(field.get(obj).toString());
				height = getResources().getDimensionPixelSize(resId);
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				statusBarHeight = height;
			}

			try {
				if (0 == statusBarHeight) {
					// obtain default value
					statusBarHeight = (int) (25 * getResources()
							.getDisplayMetrics().scaledDensity);
				}
			} catch (Exception e) {

			}
		}

		return statusBarHeight;
	}

	public void setNetworkType(int type)
	{
		networkType = type;
	}

	public void schedulePackageCheck(long delta, long interval) {
		LogUtils.debug(TAG, "Enter schedulePackageCheck.");
		postToMainThread(new AdCheckAlarmTask(this, delta, interval));
		return;
	}

	/**
	 * Builds a new Handler on the main looper for each call, so the runnable runs on the main
	 * thread even when posted from another thread.
	 */
	public void postToMainThread(Runnable runnable) {
		Handler handler = new Handler(getMainLooper());
		if (handler != null) {
			handler.post(runnable);
		}
		return;
	}

	/**
	 * Ignores null and repeats of the current page. Setting A, B, then C gives current C, previous
	 * B and stack [A]. The first page is never pushed, because previous is still null at that
	 * point.
	 */
	public void setCurrentPage(String page)
	{
		if (null != page) {
			if (!page.equals(this.currentPage)) {
				if (null != previousPage) {
					pageStack.push(previousPage);
				}

				previousPage = currentPage;
				currentPage = page;
			}
		}
	}

	/**
	 * Marking a flush pending also unregisters push; clearing the mark does not register it again.
	 */
	public void setFlushPending(boolean flushPending)
	{
		this.flushPending = flushPending;
		if (flushPending) {
			this.releasePush();
		}
	}

	/**
	 * Null or empty input changes nothing. Otherwise it unsubscribes topics missing from the new
	 * list, then subscribes every given topic, including ones already subscribed. It saves the
	 * list as JSON such as {"topics":["a","b"]}.
	 */
	public void updatePushTopics(String[] topics)
	{
		if (null != topics && topics.length >= 1) {
			List<String> subscribed = PushManager.getTopics(this);
			// Subscribed topics missing from the new list are unsubscribed.
			if (subscribed != null && subscribed.size() > 0) {
				for (String old : subscribed) {
					boolean found = false;
					for (String topic : topics) {
						if (TextUtils.equals(old, topic)) {
							found = true;
							break;
						}
					}
					if (!found) {
						/* Unsubscribe old topics */
						PushManager.unsubscribe(this, old, null);
					}
				}
			}

			/* Subscribe new topics */
			JSONArray list = new JSONArray();
			for (String topic : topics) {
				PushManager.subscribe(this, topic, null);
				list.put(topic);
			}
			// Kept as initPushService reads it, so the topics are subscribed again once push registers.
			Preferences.putString("push_topic_list", "{\"topics\":" + list + "}");
		}
	}

	/**
	 * Undoes one setCurrentPage step: previous becomes current, and the stack top becomes
	 * previous; popping an empty stack throws, which leaves previous null. After A, B, C, going
	 * back gives current B and previous A; going back again gives current A and previous null.
	 */
	public void goBackPage()
	{
		this.currentPage = this.previousPage;
		try {
			this.previousPage = (String) this.pageStack.pop();
		} catch (Exception e) {
			this.previousPage = null;
		}
	}

	/**
	 * Removes only the first entry that ends with the topic; for example, removeTopic("a") on
	 * [x/a, a] removes x/a. When nothing matches, index ends equal to size and nothing is removed.
	 */
	public void removeTopic(String topic)
	{
		if (TextUtils.isEmpty(topic)) {
			return;
		}

		int index = 0;
		for (String item : (LinkedList<String>) this.subscribedTopics) {
			if (!TextUtils.isEmpty(item) && item.endsWith(topic)) {
				break;
			}
			index++;
		}

		if (index < this.subscribedTopics.size()) {
			this.subscribedTopics.remove(index);
		}
	}

	/**
	 * Keeps the current type when the helper returns NONE.
	 */
	public void updateSplashScreen()
	{
		SplashType type = SplashScreenHelper.getSplashConfig(this);
		if (type != SplashType.NONE) {
			LogUtils.debug(TAG, "Splash Screen update=" + type);
			splashScreenType = type;
		}
	}

	/**
	 * Needs an exact match, unlike the suffix match in removeTopic.
	 */
	public boolean hasTopic(String name)
	{
		boolean found = false;
		for (String item : (LinkedList<String>) this.subscribedTopics) {
			if (!TextUtils.isEmpty(item) && item.equals(name)) {
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Reads enablePush and offlineAutoDownload, so loadPreferences must run first. onCreate calls
	 * it when featureBEnabled is off or networkWarning is set. Otherwise onOpenedFromOutside calls
	 * it and sets networkWarning, so it does not run there again.
	 */
	public void initServices() {
		registerConnectivityReceiver();
		scheduleServiceAlarm();
		bindPushToken();
		scheduleOfflineDownloadAlarm();
		updateNetworkName();
		startService(new Intent(this, ReportService.class));

		AppInitializer.start();

		return;
	}

	public void addTopic(String topic) {
		subscribedTopics.add(topic);
	}

	/**
	 * Before Ice Cream Sandwich it measures wall time since lastTimestamp. From then on it returns
	 * the time gathered through addElapsedDelta and resets that total to 0. Both branches restart
	 * lastTimestamp.
	 */
	public long updateElapsedTime()
	{
		Date date = new Date();
		long elapsedTime = 0l;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			elapsedTime = date.getTime() - lastTimestamp;
			elapsedDelta = elapsedTime;
			lastTimestamp = date.getTime();
		} else {
			elapsedTime = elapsedDelta;
			elapsedDelta = 0l;
			lastTimestamp = date.getTime();
		}

		return elapsedTime;
	}

	public long getLastTimestamp()
	{
		return lastTimestamp;
	}

	// Opened from a push or a browser link, past the launcher: the services start if they waited.
	public void onOpenedFromOutside() {
		if (UrlWhitelistConfig.featureBEnabled && !networkWarning) {
			networkWarning = true;
			initServices();
		}
	}

	public DisplayMetrics getDisplayMetrics()
	{
		return displayMetrics;
	}

	public boolean isTestMode()
	{
		return false;
	}

	public boolean isNetworkAvailable()
	{
		return networkConnected;
	}

	public int getNetworkType()
	{
		return networkType;
	}

	public String getNetworkOperatorName()
	{
		return networkOperatorName != null ? networkOperatorName : "Unknown";
	}

	/**
	 * Looked up once; a null result is looked up again on the next call.
	 */
	public String getNetworkName()
	{
		if (networkName != null) {
			return networkName;
		}

		networkName = ConnectionUtil.getNetworkName(getApplicationContext());
		return networkName;
	}

	/**
	 * At most one login runs at a time: the synchronized check sets loginInProgress, and this
	 * method never clears it. Account types 0 and 1 log in with username and password, or with the
	 * username in both fields for names starting HG_ or hg_; other users of these types send
	 * nothing. Type 2 uses a third-party token, and any other type asks the user to log in again.
	 */
	public void loginIfNeeded()
	{
		synchronized (this) {
			if (loginInProgress) {
				return;
			}
			loginInProgress = true;
		}

		UserInfo user = AppSession.getInstance().getCurrentUser();

		int type = user.accountType;
		if (type == 0
				|| type == 1) {
			if (user.username != null) {
				if (user.password != null) {
					LogUtils.debug(TAG, "Login with name & credits");
					AccountLoginRequest request = new AccountLoginRequest(responseListener);
					request.setRawCredentials(user.username, user.password);
					request.dispatch();
				} else if (user.username.startsWith("HG_")
						|| user.username.startsWith("hg_")) {
					LogUtils.debug(TAG, "Login with hide account");
					AccountLoginRequest request = new AccountLoginRequest(responseListener);
					request.setCredentials(user.username, user.username);
					request.dispatch();
				}
			}
		} else if (type == 2) {
			if (TextUtils.isEmpty(user.accessToken)
					|| TextUtils.isEmpty(user.openId)) {
				sendLoginAgainBroadcast();
			} else {
				// Used when expiresIn is missing or not a number; Long.valueOf throws in that
				// case, and the error is swallowed.
				long expireTime = 2592000L;
				try {
					expireTime = Long.valueOf(user.expiresIn);
				} catch (Exception e) {
				}

				LoginOtherAccountApi request = new LoginOtherAccountApi(responseListener);
				request.addLoginParams(user.openId, user.accessToken, expireTime,
						user.tokenFrom, user.refreshToken);
				request.dispatch();
			}
		} else {
			/* Send login again signal. */
			sendLoginAgainBroadcast();
		}

		return;
	}

	public boolean isFlushPending()
	{
		return flushPending;
	}

	public void clearCaches() {
		ReportLogger.flush();
		return;
	}

	/**
	 * Order matters: preferences load before initServices reads them, and lastTimestamp is set so
	 * the first updateElapsedTime before Ice Cream Sandwich measures from start-up. Lifecycle
	 * callbacks need API 14, hence the version check.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreate() {
		LogUtils.info(TAG, "HipuApplication onCreate");

		super.onCreate();
		loadPreferences();
		AppStorageUtil.initDirs();

		networkConnected = ConnectionUtil.isConnected();
		networkType      = ConnectionUtil.getNetworkType();

		initDisplayMetrics();
		AppSession.getInstance().load();
		AppSession.getInstance().setCurrentUser(UserInfo.create());

		networkWarning = Preferences.getBoolean("Network_Connection_Warning", false);

		lastTimestamp = new Date().getTime();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
		}

		if (!UrlWhitelistConfig.featureBEnabled || networkWarning) {
			initServices();
		}

		Analytics.logEvent(getApplicationContext(),
				"app_init");

		AppEventHub.register(this, new AppLogger(this));
		updateSplashScreen();

		return;
	}

	/**
	 * Saves the current user and releases the receiver, push and cache. The platform calls
	 * onTerminate only in emulated environments, so this cleanup does not run on real devices.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();

		AppSession.getInstance().getCurrentUser().save();

		unregisterReceiver(this.connectivityReceiver);
		releasePush();
		CacheManager.close();

		Analytics.logEvent(getApplicationContext(),
				"app_terminate");
	}

	/**
	 * Retried while empty, since a null or empty token is not kept.
	 */
	public String getUniqueId()
	{
		if (TextUtils.isEmpty(uniqueId)) {
			uniqueId = DeviceIdentifier.getPushToken();
		}

		return uniqueId;
	}

	/**
	 * Starts push only for a user with id above 0. The service alarm first fires 12 hours from
	 * now, then every 12 hours; the same request code and intent replace any earlier alarm.
	 */
	public void scheduleServiceAlarm() {
		UserInfo user = AppSession.getInstance().getCurrentUser();
		if (enablePush && user.userId > 0) {
			initPushService();
		}

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0,
				new Intent(this, HipuService.class), 0);

		/* Set service alarm */
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 12 * AlarmManager.INTERVAL_HOUR,
				12 * AlarmManager.INTERVAL_HOUR,
				pendingIntent);
	}

	public String getMacAddress()
	{
		if (macAddress == null) {
			macAddress = DeviceIdentifier.getDeviceMacAddress();
		}
		return macAddress;
	}

	public String getRawImei()
	{
		if (rawImei == null) {
			rawImei = DeviceIdentifier.getDeviceIdOrDefault();
		}
		return rawImei;
	}

	/**
	 * MD5 hex of the raw device id, computed once.
	 */
	public String getImei()
	{
		if (imei == null) {
			imei = CryptoUtils.md5Hex(getRawImei());
		}
		return imei;
	}

	/**
	 * Built once and kept. A JSONException leaves it null, so the next call tries again. The JSON
	 * has clientInfo at the top, holding deviceInfo and userInfo. Resolution is height*width, for
	 * example 1920*1080. serviceProvider takes networkOperatorName as it stands at the first call.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public String getClientInfo()
	{
		if (clientInfo == null) {
			try {
				JSONObject obj = new JSONObject();
				JSONObject deviceInfo = new JSONObject();
				JSONObject userInfo = new JSONObject();
				JSONObject topInfo = new JSONObject();
				deviceInfo.put("model", Build.MODEL);
				deviceInfo.put("device", Build.DEVICE);
				deviceInfo.put("androidVersion", Build.VERSION.RELEASE);
				deviceInfo.put("screenDensity", String
						.valueOf(getResources().getDisplayMetrics().densityDpi));
				WindowManager wm = (WindowManager) this
						.getSystemService(WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				String resolution = "";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					Point outSize = new Point();
					display.getSize(outSize);
					resolution = outSize.y + "*" + outSize.x;
				} else {
					resolution = display.getHeight() + "*"
						+ display.getWidth();
				}
				deviceInfo.put("screenResolution", resolution);
				userInfo.put("imei", getImei());
				userInfo.put("mac", getMacAddress());
				userInfo.put("language", Locale.getDefault().getLanguage());
				userInfo.put("country", Locale.getDefault().getCountry());
				userInfo.put("serviceProvider", networkOperatorName);
				topInfo.put("deviceInfo", deviceInfo);
				topInfo.put("userInfo", userInfo);
				obj.put("clientInfo", topInfo);

				clientInfo = obj.toString();
			} catch (JSONException e) {
				LogUtils.error(TAG,
						"Generate client info error. Error:"
								+ e.getLocalizedMessage());
			}
		}

		return clientInfo;
	}

	public void resetPushTags()
	{
		PushManager.resetTags(this, null);
	}

	/**
	 * Clears aliases before registering again.
	 */
	public void resubscribePush()
	{
		PushManager.clearAliases(this, null);
		PushManager.register(this,
				"YOUR_PUSH_APP_ID",
				"YOUR_PUSH_APP_KEY");
	}

	public void refreshNetworkConnected()
	{
		if (ConnectionUtil.isConnected()) {
			networkConnected = true;
		} else {
			networkConnected = false;
		}
	}

	public void registerConnectivityReceiver()
	{
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void requestConfig()
	{
		new UserInfoResponse(responseListener).dispatch();
	}

	public void setLastBookedChannelId(String channelId)
	{
		lastBookedChannelId = channelId;
	}
}
