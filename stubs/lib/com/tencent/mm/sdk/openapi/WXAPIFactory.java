// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI that accepts what it is given.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return req != null && req.message != null;
			}
		};
	}
}
