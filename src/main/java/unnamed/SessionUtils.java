/*
 * Runs Weibo SSO authorization and turns a valid token into a third-party UserInfo handed to
 * onAccountReady; a static busy flag is raised when login starts and lowered on both result paths,
 * which this class overrides. The activity must pass its onActivityResult to handleActivityResult
 * so the SSO handler can finish.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Sina Weibo sign-in: the Weibo SDK's token logs in as a third-party account.
 */
public class SessionUtils extends OtherAccountLoginHandler {

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.newsapp.example";
	private SsoHandler ssoHandler = null;
	/**
	 * Static, so it spans all instances; isBusy tells callers whether a Weibo sign-in is under
	 * way.
	 */
	private static boolean busy = false;

	public SessionUtils(Activity activity) {
		super(activity);
	}

	public static boolean isBusy() {
		return busy;
	}

	@Override
	protected void notifyResult(boolean authorized) {
		busy = false;
		super.notifyResult(authorized);
	}

	@Override
	protected void setResultCodeAndNotify(int resultCode) {
		busy = false;
		super.setResultCodeAndNotify(resultCode);
	}

	public void login(final int tokenFrom) {
		busy = true;
		ssoHandler = new SsoHandler(activity, new WeiboAuth(activity, APP_KEY, REDIRECT_URL, "all"));
		ssoHandler.authorize(new com.sina.weibo.sdk.auth.WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				if (!token.isSessionValid()) {
					notifyResult(false);
					return;
				}
				UserInfo user = new UserInfo();
				user.accountType = 2;
				user.platform = "weibo";
				user.tokenFrom = tokenFrom;
				user.openId = token.getUid();
				user.accessToken = token.getToken();
				user.refreshToken = token.getRefreshToken();
				// expiresIn is the seconds left: getExpiresTime is an absolute time in
				// milliseconds, so an expiry 7,200,000 ms after now gives "7200".
				user.expiresIn = String.valueOf((token.getExpiresTime() - System.currentTimeMillis()) / 1000);
				onAccountReady(user);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				notifyResult(false);
			}

			@Override
			public void onCancel() {
				setResultCodeAndNotify(-2);
			}
		});
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Before login has run there is no handler, so results are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
