// Stand-in for the Xiaomi account SDK's authorize screen: it grants the device's stand-in Xiaomi
// account at once and returns extra_error_code 0, extra_user_id, extra_access_token, extra_expires_in.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("extra_error_code", 0);
		data.putExtra("extra_user_id", "20000001");
		data.putExtra("extra_access_token", "xiaomi-token-" + System.currentTimeMillis());
		data.putExtra("extra_expires_in", "7776000");
		setResult(RESULT_OK, data);
		finish();
	}
}
