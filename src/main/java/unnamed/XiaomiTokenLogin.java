package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.auth.XiaomiAuthUtil;

/**
 * Xiaomi account sign-in: the Xiaomi SDK's token result (onAuthResult) logs in as a third-party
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
		requestToken(null);
	}

	/**
	 * The SDK call blocks, so it runs on a worker thread; its bundle (null when the user cancels)
	 * comes back through onAuthResult on the main thread. A null account lets the SDK sign in itself.
	 */
	protected void requestToken(final Account account) {
		// Built on the calling thread and only read afterwards by the worker.
		final Bundle options = new Bundle();
		options.putString("extra_client_id", String.valueOf(CLIENT_ID));
		options.putString("extra_redirect_uri", REDIRECT_URI);
		options.putString("extra_scope", "3");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bundle result = XiaomiAuthUtil.getAccessToken(activity, account, options);
				// Posts to the main looper, so onAuthResult always runs on the main thread, not
				// the worker.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Only a null bundle means cancel here. Error codes inside a bundle are
						// checked in onAuthResult.
						onAuthResult(result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
					}
				});
			}
		}).start();
	}

	public void onAuthResult(int resultCode, Bundle extras) {
		if (resultCode != Activity.RESULT_OK) {
			// A cancel is reported as -2, apart from the failure path below.
			setResultCodeAndNotify(-2);
			return;
		}
		// A missing error code reads as -1 and counts as failure. Only 0 goes on.
		if (extras == null || extras.getInt("extra_error_code", -1) != 0) {
			notifyResult(false);
			return;
		}
		UserInfo user = new UserInfo();
		// Type 2, the third-party account type of UserInfo.
		user.accountType = 2;
		user.platform = "xiaomi";
		user.tokenFrom = TOKEN_FROM;
		user.openId = extras.getString("extra_user_id");
		user.accessToken = extras.getString("extra_access_token");
		user.expiresIn = extras.getString("extra_expires_in");
		onAccountReady(user);
	}
}
