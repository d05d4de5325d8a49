package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

/**
 * Sina Weibo use of the signed-in Weibo account (its token is the current user's).
 */
public class AccountSettings {

	public static boolean shareToWeibo(String text, String imageUrl, RequestListener listener) {
		UserInfo user = AppSession.getInstance().getCurrentUser();
		// The same test as isBound; without a Weibo token nothing is sent.
		if (user == null || !"weibo".equals(user.platform) || TextUtils.isEmpty(user.accessToken)) {
			return false;
		}
		Bundle values = new Bundle();
		values.putString("uid", user.openId);
		values.putString("access_token", user.accessToken);
		values.putString("expires_in", user.expiresIn);
		values.putString("refresh_token", user.refreshToken);
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		// An expired or unusable token returns false and the listener is never called.
		if (!token.isSessionValid()) {
			return false;
		}
		// True means the request was sent; its outcome reaches only the listener.
		new StatusesAPI(token).uploadUrlText(text, imageUrl, null, null, null, listener);
		return true;
	}

	// The current user signed in with Weibo and has a token for it.
	public static boolean isBound() {
		UserInfo user = AppSession.getInstance().getCurrentUser();
		return user != null && "weibo".equals(user.platform) && !TextUtils.isEmpty(user.accessToken);
	}
}
