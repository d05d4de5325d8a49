/*
 * Decides whether promotion UI appears, using a server config stored in the "x_advertise_config"
 * preferences. The UI is a daily dialog, a recommend icon and a news top bar. handleConfig picks
 * the block for this app's version, saves its enabled flag and URL, caches the channel array and
 * passes the parsed channels to the listener. The show methods check that enabled flag, a Wi-Fi
 * check and per-feature timestamps kept in the same preferences, so nothing appears until
 * handleConfig has stored an enabled config. The click listeners call back into the singleton to
 * read the URL or record show times.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.XAdvDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdTrackingManager {
	private static final String TAG = AdTrackingManager.class.getSimpleName();

	private static final String PROMOTIONS_ENABLED = "PromotionsEnabled";
	private static final String PROMOTIONS_URL = "PromotionsURL";
	private static final String PROMOTIONS_CHANNEL = "PromotionsChannel";
	private static volatile AdTrackingManager instance;
	private SharedPreferences prefs = HipuApplication.getInstance()
			.getSharedPreferences("x_advertise_config", 0);
	/**
	 * Kept in memory only, so it restarts at 0 with the process; it is raised from outside through
	 * incrementDialogCount.
	 */
	private int dialogCount = 0;

	private AdTrackingManager() {
	}

	/**
	 * Double-checked locking: the volatile field lets callers skip the lock once the instance is
	 * published, and the second check stops two threads from each creating one.
	 */
	public static AdTrackingManager getInstance() {
		if (instance == null) {
			synchronized (AdTrackingManager.class) {
				if (instance == null)
					instance = new AdTrackingManager();
			}
		}
		return instance;
	}

	public PromotionChannelsListener listener = null;

	/**
	 * Returns null for a null or empty array; otherwise one slot per element, where slots whose
	 * element is not a JSON object stay null and missing keys give empty strings.
	 */
	private ChannelItem[] parseChannels(JSONArray array) {
		if (array != null && array.length() > 0) {
			int length = array.length();
			ChannelItem[] items = new ChannelItem[length];
			for (int i = 0; i < length; ++i) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					ChannelItem item = new ChannelItem();
					item.name = obj.optString("name");
					item.url = obj.optString("url");
					items[i] = item;

				}
			}
			return items;
		}

		return null;
	}

	private void notifyChannels(JSONArray channels) {
		// The cached string is emptied when channels is null, so getCachedChannels then returns
		// null too.
		Preferences.putString(PROMOTIONS_CHANNEL, channels == null ? "" : channels
				.toString());

		if (listener != null) {
			listener.onChannelsLoaded(parseChannels(channels));
		}
	}

	private boolean shouldShowIcon() {
		if (!isPromotionsEnabled()) {
			return false;
		}

		// A null network name does not block; only a known name other than "wifi" does.
		String netType = ConnectionUtil.getNetworkName(HipuApplication.getInstance());

		// Only show icon on Wi-Fi
		if (netType != null && !netType.equals("wifi")) {
			return false;
		}

		return isIconTimeExpired();
	}

	private boolean isIconTimeExpired() {
		long showTimeStamp = prefs.getLong("x_adv_key_last_app_recommend_icon_time", 0);
		// 86400000 ms is 24 hours; a timestamp never saved reads as 0 and so always counts as
		// expired.
		return (System.currentTimeMillis() - showTimeStamp > 86400000L);
	}

	void saveIconShowTime() {
		prefs.edit()
				.putLong("x_adv_key_last_app_recommend_icon_time",
						System.currentTimeMillis()).commit();
	}

	private boolean shouldShowDialog() {
		if (!isPromotionsEnabled()) {
			return false;
		}

		String netType = ConnectionUtil.getNetworkName(HipuApplication.getInstance());
		// Only show dialog on Wi-Fi
		if (netType != null && !netType.equals("wifi")) {
			return false;
		}

		return isDialogTimeExpired();
	}

	/**
	 * Within 24 hours of the last show, the count is reset and the result is false. After that, it
	 * is true only once the count exceeds 2. For example, with 3 increments and a last show 25
	 * hours ago, the result is true.
	 */
	private boolean isDialogTimeExpired() {
		long showTimeStamp = prefs.getLong("x_adv_key_last_adv_dialog_after_return", 0);
		if (System.currentTimeMillis() - showTimeStamp > 86400000L) {
			return isDialogCountExceeded();
		}
		resetDialogCount();
		return false;
	}

	private void saveDialogShowTime() {
		prefs.edit()
				.putLong("x_adv_key_last_adv_dialog_after_return",
						System.currentTimeMillis()).commit();
	}

	private void resetDialogCount() {
		dialogCount = 0;
	}

	private boolean isDialogCountExceeded() {
		return dialogCount > 2;
	}

	private boolean isPromotionsEnabled() {
		return prefs.getBoolean(PROMOTIONS_ENABLED, false);
	}

	String getPromotionsUrl() {
		return prefs.getString(PROMOTIONS_URL, "http://www.newsportal.example/l/promo");
	}

	public void setListener(PromotionChannelsListener cb) {
		listener = cb;
	}

	/**
	 * The show time is saved only after the dialog is shown, which starts the next 24-hour wait.
	 */
	public void showAdDialog(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			if (shouldShowDialog()) {
				XAdvDialog dialog = new XAdvDialog(activity, getPromotionsUrl());
				dialog.show();
				saveDialogShowTime();
			}
		}
	}

	public void addAppRecommendIcon(Activity activity, FrameLayout parent) {
		if (activity != null && !activity.isFinishing() && parent != null) {
			// Any earlier icon is removed first, so repeated calls never stack icons and a failed
			// check leaves none.
			View existedView = parent.findViewById(R.id.app_recommend_icon);
			if (existedView != null) {
				parent.removeView(existedView);
			}

			if (shouldShowIcon()) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				View icon = inflater.inflate(R.layout.x_app_recommend_icon,
						parent, false);
				parent.addView(icon);
				icon.setOnClickListener(new AppRecommendIconClickListener(
						this, activity));
			}
		}
	}

	public void addNewsTopBar(Activity activity, FrameLayout parent,
			FrameLayout dataContainer) {
		if (activity != null && !activity.isFinishing() && parent != null
				&& dataContainer != null) {

			// Top padding (and left and right) is reset to 0 before the check, so when promotions
			// are off no space is left for the bar.
			dataContainer.setPadding(0, 0, 0, dataContainer.getPaddingBottom());
			View existedView = parent.findViewById(R.id.news_top_bar);
			if (existedView != null) {
				parent.removeView(existedView);
			}

			if (isPromotionsEnabled()) {
				// 46 dp is converted to pixels; at density 2.0 the top padding becomes 92.
				dataContainer.setPadding(
						0,
						(int) (46 * HipuApplication.getInstance()
								.getDisplayMetrics().density), 0,
						dataContainer.getPaddingBottom());
				LayoutInflater inflater = LayoutInflater.from(activity);
				View topBar = null;
				if (HipuApplication.getInstance().nightMode) {
					topBar = inflater.inflate(R.layout.x_news_top_bar_night,
							parent, false);
				} else {
					topBar = inflater.inflate(R.layout.x_news_top_bar, parent,
							false);
				}

				parent.addView(topBar);

				// Move mask view to the top
				View mask = parent.findViewById(R.id.mask);
				if (mask != null) {
					parent.removeView(mask);
					parent.addView(mask);
				}
				View btnBack = topBar.findViewById(R.id.btnBack);
				btnBack.setOnClickListener(new TopBarBackClickListener(this,
						activity));

				View icon = topBar.findViewById(R.id.news_top_icon);
				icon.setOnClickListener(new NewsTopIconClickListener(this,
						activity));
			}
		}
	}

	public void handleConfig(JSONObject result) {
		// The config for this client is keyed by its version name, with dots
		// replaced by underscores

		String clientVersion = null;
		try {
			clientVersion = HipuApplication
					.getInstance()
					.getPackageManager()
					.getPackageInfo(HipuApplication.getInstance().getPackageName(),
							0).versionName;
			if (clientVersion == null) {
				return;
			}
			// For example, "2.3.1(105)" is cut to "2.3.1" and then becomes "2_3_1"; a bracket at
			// index 0 is not cut.
			int bracketIndex = clientVersion.indexOf("(");
			if (bracketIndex > 0) {
				clientVersion = clientVersion.substring(0, bracketIndex);
			}
			clientVersion = clientVersion.replace(".", "_");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// Without a "result" object, the stored config and the listener are left untouched.
		JSONObject config = result.optJSONObject("result");
		if (config != null) {
			JSONObject subcfg = config.optJSONObject(clientVersion);
			if (subcfg == null) {
				notifyChannels(null);
				return;
			}
			boolean enabled = subcfg.optBoolean(PROMOTIONS_ENABLED, false);
			String url = subcfg.optString(PROMOTIONS_URL, null);
			prefs.edit().putBoolean(PROMOTIONS_ENABLED, enabled)
					.putString(PROMOTIONS_URL, url).commit();

			JSONArray array = subcfg.optJSONArray(PROMOTIONS_CHANNEL);
			if (array != null && array.length() > 0) {
				notifyChannels(array);
			} else {
				notifyChannels(null);
			}
		}

	}

	public void setKeyLockChannel(boolean flag) {
		prefs.edit().putBoolean("x_key_lock_channel", flag).commit();
	}

	public void incrementDialogCount() {
		dialogCount += 1;
	}

	/**
	 * This returns false whenever promotions are disabled; otherwise a flag that was never set
	 * counts as true.
	 */
	public boolean isKeyLockChannel() {
		if (!isPromotionsEnabled()) {
			return false;
		}
		return prefs.getBoolean("x_key_lock_channel", true);
	}

	public ChannelItem[] getCachedChannels() {
		// Reads back the string written by notifyChannels; malformed JSON is logged and yields
		// null.
		final String json = Preferences.getString(PROMOTIONS_CHANNEL);
		if (!TextUtils.isEmpty(json)) {
			try {
				final JSONArray array = new JSONArray(json);
				return parseChannels(array);
			} catch (JSONException e) {
				LogUtils.log(TAG, "Cannot parse array");
			}
		}

		return null;
	}
}
