// Stand-in for the Tencent QQ SDK's Tencent entry point: login hands back the device's stand-in QQ account.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Reports a made-up successful login on the main looper at once; the QQ SDK instead opens QQ
	 * or a web page for the user to sign in.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", "QQ" + appId.hashCode());
			response.put("access_token", "qq-token-" + System.currentTimeMillis());
			response.put("expires_in", "7776000");
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return -1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}

	// A share goes nowhere here: the listener hears it went through.
	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		share(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		share(listener);
	}

	private static void share(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
