package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Finds the Xiaomi account signed in on the device, if any.
 */
public class AccountProvider {

	public static Account findXiaomiAccount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.xiaomi");
		// The first account of type "com.xiaomi"; null when the device has none.
		return accounts.length > 0 ? accounts[0] : null;
	}
}
