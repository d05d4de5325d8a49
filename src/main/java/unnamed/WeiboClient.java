package unnamed;

import android.app.Activity;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Sends posts to Sina Weibo with the signed-in Weibo account's token. Token state 1: the token may
 * be used; 0: it is gone or expired, and a send reports -2 until authorize() succeeds.
 */
public class WeiboClient {
	final Activity activity;
	final AuthCallback authCallback;
	int tokenState;

	public WeiboClient(Activity activity, AuthCallback authCallback) {
		this.activity = activity;
		this.authCallback = authCallback;
		// The starting state follows whether a Weibo account is bound when the client is built.
		this.tokenState = AccountSettings.isBound() ? 1 : 0;
	}

	public void setTokenState(int state) {
		this.tokenState = state;
	}

	// Signs in with Weibo (SessionUtils), which gives the current user a fresh token.
	public void authorize() {
		SessionUtils login = new SessionUtils(activity);
		login.setCallback(new AuthStateListener() {
			@Override
			public void onLoginResult(int resultCode) {
				if (resultCode == 0) {
					// Only a successful sign-in sets state 1. A failure leaves the state as it
					// was.
					tokenState = 1;
					authCallback.onAuthSuccess();
				} else {
					authCallback.onAuthFailed();
				}
			}
		});
		login.login(1);
	}

	public void send(String text, String imageUrl, final OperationCallback callback) {
		// With state 0, shareToWeibo is never called, by short-circuit.
		boolean sent = tokenState != 0 && AccountSettings.shareToWeibo(text, imageUrl, new RequestListener() {
			@Override
			public void onComplete(String response) {
				callback.onOperationResult(0);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				callback.onOperationResult(-1);
			}
		});
		// -2 is reported at once when there is no token or shareToWeibo refuses. 0 and -1 come
		// later from the listener.
		if (!sent) {
			callback.onOperationResult(-2);
		}
	}
}
