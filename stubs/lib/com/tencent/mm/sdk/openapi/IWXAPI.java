// Stand-in for the WeChat SDK's IWXAPI (WeChat can't be reached here): registration and sends are accepted.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
