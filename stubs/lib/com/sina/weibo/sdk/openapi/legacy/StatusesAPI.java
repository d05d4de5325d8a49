// Stand-in for the Sina Weibo SDK's StatusesAPI: a post with a valid token is accepted at once.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			RequestListener listener) {
		if (listener == null) {
			return;
		}
		// Answers synchronously, without the SDK's network request.
		if (accessToken != null && accessToken.isSessionValid()) {
			listener.onComplete("{\"text\":\"" + status.replace("\"", "\\\"") + "\"}");
		} else {
			listener.onWeiboException(new WeiboException("invalid access token"));
		}
	}
}
