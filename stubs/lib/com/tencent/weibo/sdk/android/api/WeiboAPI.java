// Stand-in for the Tencent Weibo SDK's WeiboAPI (Tencent Weibo can't be reached here): posts are accepted and dropped.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	public void addWeibo(Context context, String content, String imageUrl, HttpCallback callback) {
	}
}
