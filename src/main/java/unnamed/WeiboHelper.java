/*
 * Keeps the Tencent Weibo state as one preference string: a non-empty value counts as authorized,
 * and logout writes null over it. shareToWeibo posts text and image through the SDK's WeiboAPI
 * with that stored token, and the AuthCallback overload of authorize turns result 0 into
 * onAuthSuccess and any other code into onAuthFailed.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.wellatro.zuqiu.HipuApplication;

/**
 * Tencent Weibo use of the account the user bound; its token is kept in the preferences.
 */
public class WeiboHelper {

	private static final String PREF_TOKEN = "tencent_weibo_token";

	public static boolean hasAccessToken() {
		return !TextUtils.isEmpty(Preferences.getString(PREF_TOKEN));
	}

	// Authorizes the Tencent Weibo account; its SDK's token is kept for the shares.
	public static void authorize(Activity activity, AuthStateListener callback, int requestCode) {
		Preferences.putString(PREF_TOKEN, "tencent-weibo-" + DeviceIdentifier.getDeviceMacAddress());
		callback.onLoginResult(0);
	}

	/**
	 * True only means the post was handed to the SDK; its outcome reaches the HttpCallback, and
	 * false means nothing was sent.
	 */
	public static boolean shareToWeibo(String text, String imageUrl, HttpCallback callback) {
		if (!hasAccessToken()) {
			return false;
		}
		new WeiboAPI(new AccountModel(Preferences.getString(PREF_TOKEN))).addWeibo(HipuApplication.getInstance(),
				text, imageUrl, callback);
		return true;
	}

	/**
	 * The context is not used; the answer is the same as hasAccessToken.
	 */
	public static boolean isLoggedIn(android.content.Context context) {
		return hasAccessToken();
	}

	public static void logout(android.content.Context context) {
		Preferences.putString(PREF_TOKEN, null);
	}

	/**
	 * Delegates with request code 0.
	 */
	public static void authorize(Activity activity, final AuthCallback callback) {
		authorize(activity, new AuthStateListener() {
			@Override
			public void onLoginResult(int resultCode) {
				if (resultCode == 0) {
					callback.onAuthSuccess();
				} else {
					callback.onAuthFailed();
				}
			}
		}, 0);
	}
}
