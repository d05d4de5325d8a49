// Stand-in for the Xiaomi account SDK's XiaomiOAuthorize: opens the stand-in AuthorizeActivity for a result.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class XiaomiOAuthorize {

	public static void startGetAccessToken(Activity activity, long appId, String redirectUri,
			Bundle options, int requestCode) {
		Intent intent = new Intent(activity, AuthorizeActivity.class);
		intent.putExtra("extra_client_id", String.valueOf(appId));
		intent.putExtra("extra_redirect_uri", redirectUri);
		if (options != null) {
			intent.putExtras(options);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
