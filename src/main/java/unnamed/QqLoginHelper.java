/*
 * Starts the QQ SDK login and, from its JSON reply, builds a third-party UserInfo that goes to
 * onAccountReady for the server login; an error reports failure and a cancel reports code -2.
 */
package unnamed;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Tencent QQ sign-in: the QQ SDK's openid and token log in as a third-party account.
 */
public class QqLoginHelper extends OtherAccountLoginHandler {

	private static final int TOKEN_FROM = 2;

	public QqLoginHelper(Activity activity) {
		super(activity);
	}

	public void startQqLogin() {
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		tencent.login(activity, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject json = (JSONObject) response;
				UserInfo user = new UserInfo();
				user.accountType = 2;
				user.platform = "qq";
				user.tokenFrom = TOKEN_FROM;
				user.openId = JsonUtils.getString(json, "openid");
				user.accessToken = JsonUtils.getString(json, "access_token");
				user.expiresIn = JsonUtils.getString(json, "expires_in");
				// A reply without openid or access token fails here, before any server call; a
				// missing expires_in is still accepted.
				if (user.openId == null || user.accessToken == null) {
					notifyResult(false);
					return;
				}
				onAccountReady(user);
			}

			@Override
			public void onError(UiError e) {
				notifyResult(false);
			}

			@Override
			public void onCancel() {
				setResultCodeAndNotify(-2);
			}
		});
	}
}
