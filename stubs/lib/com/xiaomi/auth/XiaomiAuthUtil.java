// Stand-in for the Xiaomi account SDK's XiaomiAuthUtil: grants a token for the given Xiaomi account, or for the device's stand-in account when none is given.
package com.xiaomi.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

public class XiaomiAuthUtil {

	private static final String STAND_IN_USER_ID = "20000001";

	public static Bundle getAccessToken(Context context, Account account, Bundle options) {
		Bundle result = new Bundle();
		if (options == null || options.getString("extra_client_id") == null
				|| (account != null && !"com.xiaomi".equals(account.type))) {
			result.putInt("extra_error_code", -1);
			return result;
		}
		String userId = account != null ? account.name : STAND_IN_USER_ID;
		result.putInt("extra_error_code", 0);
		result.putString("extra_user_id", userId);
		result.putString("extra_access_token", "xiaomi-token-" + userId + "-" + System.currentTimeMillis());
		result.putString("extra_expires_in", "7776000");
		return result;
	}
}
