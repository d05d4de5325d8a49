package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.account.openauth.XiaomiOAuthorize;

/**
 * Xiaomi account sign-in: the authorize screen's result (onAuthResult) logs in as a third-party
 * account.
 */
public class XiaomiTokenLogin extends OtherAccountLoginHandler {

	private static final long CLIENT_ID = 0L;
	private static final String REDIRECT_URI = "http://www.newsapp.example";
	private static final int TOKEN_FROM = 1;

	public XiaomiTokenLogin(Activity activity) {
		super(activity);
	}

	public void startXiaomiLogin() {
		XiaomiOAuthorize.startGetAccessToken(activity, CLIENT_ID, REDIRECT_URI, null,
				RequestCodes.xiaomiRequestCode);
	}

	public void onAuthResult(int resultCode, Bundle extras) {
		if (resultCode != Activity.RESULT_OK) {
			setResultCodeAndNotify(-2);
			return;
		}
		if (extras == null || extras.getInt("extra_error_code", -1) != 0) {
			notifyResult(false);
			return;
		}
		UserInfo user = new UserInfo();
		user.accountType = 2;
		user.platform = "xiaomi";
		user.tokenFrom = TOKEN_FROM;
		user.openId = extras.getString("extra_user_id");
		user.accessToken = extras.getString("extra_access_token");
		user.expiresIn = extras.getString("extra_expires_in");
		onAccountReady(user);
	}
}
