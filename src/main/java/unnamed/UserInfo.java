/*
 * Holds one account and keeps it as a single JSON string under the user_info preference. create
 * reads that string back with the same keys save writes, while fromJson reads the server's
 * differently named keys (userid, user_status, profile_url) and always sets accountType to 1.
 * logout clears only the stored string and the session cookie, so the fields of an existing
 * instance keep their values.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account (accountType 0 guest, 1 account, 2 third-party), kept in the preferences.
 */
public class UserInfo {

	private static final String TAG = UserInfo.class.getSimpleName();
	private static final String PREF_KEY = "user_info";

	/**
	 * -1 for userId and accountType means no account has been loaded yet; isGuest is false for -1.
	 */
	public int userId = -1;
	public int accountType = -1;
	public int source = 0;
	public int userStatus = 0;
	public int tokenFrom = 0;
	public boolean returningUser = false;
	public boolean fromAccountLogin = false;
	public boolean guideCompleted = false;
	public boolean roleSelected = false;
	public boolean hasBookedMany = false;
	public String username = null;
	public String password = null;
	public String nickname = null;
	public String accessToken = null;
	public String openId = null;
	public String expiresIn = null;
	public String refreshToken = null;
	public String platform = null;
	public String avatarUrl = null;
	/**
	 * Starts empty so getLocalData never returns null for a new instance, unless setLocalData is
	 * given null.
	 */
	private JSONObject localData = new JSONObject();

	public static UserInfo create() {
		UserInfo user = new UserInfo();
		String saved = Preferences.getString(PREF_KEY);
		// With nothing saved, the default user comes back: userId -1, accountType -1 and the other
		// fields at their defaults.
		if (TextUtils.isEmpty(saved)) {
			return user;
		}
		try {
			JSONObject json = new JSONObject(saved);
			user.userId = json.optInt("userId", -1);
			user.accountType = json.optInt("accountType", -1);
			user.source = json.optInt("source", 0);
			user.userStatus = json.optInt("userStatus", 0);
			user.tokenFrom = json.optInt("tokenFrom", 0);
			user.returningUser = json.optBoolean("returningUser", false);
			user.fromAccountLogin = json.optBoolean("fromAccountLogin", false);
			user.guideCompleted = json.optBoolean("guideCompleted", false);
			user.roleSelected = json.optBoolean("roleSelected", false);
			user.hasBookedMany = json.optBoolean("hasBookedMany", false);
			user.username = JsonUtils.getString(json, "username");
			user.password = JsonUtils.getString(json, "password");
			user.nickname = JsonUtils.getString(json, "nickname");
			user.accessToken = JsonUtils.getString(json, "accessToken");
			user.openId = JsonUtils.getString(json, "openId");
			user.expiresIn = JsonUtils.getString(json, "expiresIn");
			user.refreshToken = JsonUtils.getString(json, "refreshToken");
			user.platform = JsonUtils.getString(json, "platform");
			user.avatarUrl = JsonUtils.getString(json, "avatarUrl");
			// A localData that is missing or not an object keeps the fresh empty object.
			JSONObject local = json.optJSONObject("localData");
			if (local != null) {
				user.localData = local;
			}
		} catch (JSONException e) {
			// If parsing fails, the fields read before the failure keep their values and the rest
			// stay at their defaults; a user is still returned.
			LogUtils.error(TAG, "saved user can not be read");
		}
		return user;
	}

	public static UserInfo fromJson(JSONObject json) {
		// A reply without userid gives null, so callers must check before using the result.
		if (json == null || !json.has("userid")) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.userId = JsonUtils.getInt(json, "userid", -1);
		// Everything the server returns is treated as an account login (type 1), whatever account
		// is signed in.
		user.accountType = 1;
		user.username = JsonUtils.getString(json, "username");
		user.nickname = JsonUtils.getString(json, "nickname");
		user.userStatus = JsonUtils.getInt(json, "user_status", 0);
		user.avatarUrl = JsonUtils.getString(json, "profile_url");
		return user;
	}

	public void save() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("accountType", accountType);
			json.put("source", source);
			json.put("userStatus", userStatus);
			json.put("tokenFrom", tokenFrom);
			json.put("returningUser", returningUser);
			json.put("fromAccountLogin", fromAccountLogin);
			json.put("guideCompleted", guideCompleted);
			json.put("roleSelected", roleSelected);
			json.put("hasBookedMany", hasBookedMany);
			// putOpt leaves out keys whose value is null, so unset strings are not written.
			json.putOpt("username", username);
			json.putOpt("password", password);
			json.putOpt("nickname", nickname);
			json.putOpt("accessToken", accessToken);
			json.putOpt("openId", openId);
			json.putOpt("expiresIn", expiresIn);
			json.putOpt("refreshToken", refreshToken);
			json.putOpt("platform", platform);
			json.putOpt("avatarUrl", avatarUrl);
			// localData is written as a nested object, which create reads back with optJSONObject.
			json.put("localData", localData);
		} catch (JSONException e) {
			LogUtils.error(TAG, "user can not be saved");
			return;
		}
		Preferences.putString(PREF_KEY, json.toString());
	}

	public void logout() {
		Preferences.putString(PREF_KEY, null);
		AppSession.getInstance().setCookie(null);
	}

	// Login type 0 is a signed-out account: it is shown and handled as a guest.
	public void setLoginType(int type) {
		accountType = type;
	}

	public JSONObject getLocalData() {
		return localData;
	}

	public void setLocalData(JSONObject localData) {
		this.localData = localData;
	}

	public boolean isGuest() {
		// Only type 0 counts as guest; 1, 2 and the unset -1 do not.
		return accountType == 0;
	}

	// Bound to a third-party account able to share: type 0 is Sina Weibo.
	public boolean isBound(int type) {
		// Any type other than 0 gives false, and type 0 needs both platform "weibo" and a
		// non-empty access token.
		return type == 0 && "weibo".equals(platform) && !TextUtils.isEmpty(accessToken);
	}

	// Drops the server's information cached for the previous account after another one signs in.
	public static void clear() {
		AppSession.getInstance().userInfo = null;
	}
}
