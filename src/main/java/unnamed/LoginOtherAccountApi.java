/*
 * Logs in with a third-party account token through user/login-other-account and uses the reply to
 * update the shared session: user info, cookie, push binding and the user's channel list. Callers
 * add the login parameters first. After the reply, getUser, isFreshUser and getChannels expose
 * what was parsed.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.zuqiu.HipuApplication;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginOtherAccountApi extends BaseApi {

	LinkedList channels = null;
	private UserInfo user = null;
	private boolean freshUser = false;

	public LoginOtherAccountApi(RequestCallback callback) {
		this(callback, null);
	}

	public LoginOtherAccountApi(RequestCallback callback,
			ApiCallback apiCallback) {
		super(callback, apiCallback);
		request = new BaseServerConfig("user/login-other-account");
		reportName = "login-other-account";
	}

	/**
	 * third_uid is sent as sid; extraInfo is sent only when non-empty, URL-encoded with the
	 * platform default charset, and extra_info is null if encoding throws.
	 */
	public void addLoginParams(String third_uid, String token, long expires_in,
			int tokenFrom, String extraInfo) {
		request.putString("access_token", token);
		request.putString("sid", third_uid);
		request.putLong("expires_in", expires_in);
		request.putInt("token_from", tokenFrom);

		String dist = "app.xiaomi.com";
		if (TextUtils.isEmpty(dist)) {
			dist = "com.example.internal";
		}
		
		if(!TextUtils.isEmpty(extraInfo)) {
			String extraInfo_enc = null;
			try {
				extraInfo_enc = URLEncoder.encode(extraInfo);
			} catch (Exception e) {
			}
			request.putString("extra_info", extraInfo_enc);
		}
		request.putString("distribution", dist);
		request.putString("appid", "zuqiu");
	}

	public LinkedList getChannels() {
		return channels;
	}

	public UserInfo getUser() {
		return user;
	}

	public boolean isFreshUser() {
		return freshUser;
	}

	@Override
	protected void onResult(JSONObject jobj) {
		if (jobj == null) {
			user = null;
		} else {
			user = UserInfo.fromJson(jobj);
			String cookie = JsonUtils.getString(jobj, "cookie");
			UserInfo oldUser = AppSession.getInstance().getCurrentUser();

			// The session is marked valid when no user was logged in or the returned user id
			// differs from the current one; otherwise the flag is left as it was.
			if (oldUser == null) {
				HipuApplication.getInstance().sessionValid = true;
			} else if (user != null && oldUser.userId != user.userId) {
				HipuApplication.getInstance().sessionValid = true;
			}

			// The cookie is stored even when empty, but the push token is bound only for a
			// non-empty cookie.
			AppSession.getInstance().setCookie(cookie);
			if (!TextUtils.isEmpty(cookie)) {
				HipuApplication.getInstance().bindPushToken();
			}
			freshUser = JsonUtils.getBoolean(jobj, "freshuser", false);

			try {
				JSONArray array = jobj.getJSONArray("user_channels");
				// An empty user_channels array, or a missing key that throws and is swallowed,
				// leaves channels as it was.
				if (array == null || array.length() <= 0) {
					return;
				}
				channels = new LinkedList();
				for (int i = 0; i < array.length(); i++) {
					Channel item = Channel.fromJson(array.getJSONObject(i));
					if (item != null) {
						channels.add(item);
					}
				}
			} catch (JSONException e) {
			}
		}
	}
}
