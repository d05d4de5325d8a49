// Stand-in for the Tencent Weibo SDK's HttpCallback: hears the server's answer to a call.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {

	void onResult(Object object);
}
