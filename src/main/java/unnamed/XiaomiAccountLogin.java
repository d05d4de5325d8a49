package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Xiaomi sign-in through the Xiaomi account already on the device: onAccountReady(null) asks the
 * SDK for that account's token.
 */
public class XiaomiAccountLogin extends XiaomiTokenLogin {

	public XiaomiAccountLogin(Activity activity) {
		super(activity);
	}

	public static boolean isServiceSupported(Context context) {
		// Supported only when the device holds a Xiaomi account.
		return AccountProvider.findXiaomiAccount(context) != null;
	}

	@Override
	public void onAccountReady(UserInfo user) {
		if (user == null) {
			// The account is looked up again now. If none is found, null lets the SDK sign in
			// itself.
			requestToken(AccountProvider.findXiaomiAccount(activity));
			return;
		}
		super.onAccountReady(user);
	}
}
