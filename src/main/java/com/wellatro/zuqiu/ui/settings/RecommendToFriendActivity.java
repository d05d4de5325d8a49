/*
 * Shows share targets for recommending the app, and each share posts the share_app_message text
 * followed by the app link. For Sina Weibo the token comes from the bound current user. Without
 * it, a SessionUtils login is started and kept in weiboLogin so onActivityResult can forward the
 * sign-in result to it. For Tencent Weibo a missing token starts WeiboHelper.authorize instead.
 * Outcomes are shown as toasts posted to the UI thread.
 */
package com.wellatro.zuqiu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import android.content.Intent;

import unnamed.AccountSettings;
import unnamed.AppSession;
import unnamed.RecommendAuthCallback;
import unnamed.RecommendBackListener;
import unnamed.RecommendBindWeiboCallback;
import unnamed.RecommendItemClickListener;
import unnamed.SessionUtils;
import unnamed.ShareTargetAdapter;
import unnamed.WeiboHelper;

/**
 * Recommends the app to friends through the share targets; Weibo and Tencent Weibo are authorized first.
 */
public class RecommendToFriendActivity extends HipuBaseActivity {

	static final String APP_LINK = "http://www.newsapp.example/l/app";

	private ShareTargetAdapter adapter;
	private SessionUtils weiboLogin = null;

	public static ShareTargetAdapter getAdapter(RecommendToFriendActivity activity) {
		return activity.adapter;
	}

	// The signed-in Sina Weibo account's token, or null.
	public static String getWeiboAuth(RecommendToFriendActivity activity) {
		// A bound account is required; otherwise null is returned, which shareToWeibo takes as the
		// signal to sign in first.
		return AccountSettings.isBound() ? AppSession.getInstance().getCurrentUser().accessToken : null;
	}

	// Posts the invitation to Sina Weibo; without a Weibo account it signs in with Weibo first.
	public static void shareToWeibo(final RecommendToFriendActivity activity) {
		if (getWeiboAuth(activity) == null) {
			activity.weiboLogin = new SessionUtils(activity);
			// The callback gets the activity and true; the login object stays in the field because
			// its activity results arrive through onActivityResult.
			activity.weiboLogin.setCallback(new RecommendBindWeiboCallback(activity, true));
			activity.weiboLogin.login(0);
			return;
		}
		// The message and link are joined with no separator, so any spacing between them has to be
		// in the string resource.
		AccountSettings.shareToWeibo(activity.getString(R.string.share_app_message) + APP_LINK, null, new RequestListener() {
			@Override
			public void onComplete(String response) {
				toast(activity, R.string.share_succ);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				toast(activity, R.string.share_failed);
			}
		});
	}

	// Posts the invitation to Tencent Weibo; without its token it authorizes first.
	public static void shareToTencentWeibo(final RecommendToFriendActivity activity) {
		if (!WeiboHelper.hasAccessToken()) {
			WeiboHelper.authorize(activity, new RecommendAuthCallback(activity));
			return;
		}
		WeiboHelper.shareToWeibo(activity.getString(R.string.share_app_message) + APP_LINK, null, new HttpCallback() {
			@Override
			public void onResult(Object object) {
				// onResult shows share_succ without reading the result object.
				toast(activity, R.string.share_succ);
			}
		});
	}

	private static void toast(final RecommendToFriendActivity activity, final int text) {
		// runOnUiThread lets the SDK callbacks call this from whatever thread they run on.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_to_friend_layout);
		((SwipableVerticalLinearLayout) findViewById(R.id.swipe_layout)).setOnSwipingListener(new RecommendBackListener(this));
		ListView list = (ListView) findViewById(R.id.list);
		// One listener instance serves both the adapter and the list's item clicks.
		RecommendItemClickListener listener = new RecommendItemClickListener(this);
		adapter = new ShareTargetAdapter(this, listener);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// weiboLogin stays null until shareToWeibo starts a sign-in, so results before that only
		// reach super.
		if (weiboLogin != null) {
			weiboLogin.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
