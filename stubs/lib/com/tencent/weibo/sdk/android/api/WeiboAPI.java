// Stand-in for the Tencent Weibo SDK's WeiboAPI (Tencent Weibo can't be reached here): a post with a token and
// some text is accepted and dropped; the callback hears the outcome.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	public void addWeibo(Context context, String content, String imageUrl, HttpCallback callback) {
		if (callback == null) {
			return;
		}
		// Calls back on the caller's thread, with no network request.
		if (TextUtils.isEmpty(account.getAccessToken())) {
			callback.onResult(new ModelResult(false, true, "授权已过期"));
		} else if (TextUtils.isEmpty(content)) {
			callback.onResult(new ModelResult(false, false, "内容不能为空"));
		} else {
			callback.onResult(new ModelResult(true, false, null));
		}
	}
}
