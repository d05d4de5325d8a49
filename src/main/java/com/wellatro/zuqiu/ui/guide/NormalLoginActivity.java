/*
 * Shows the sign-in choices and tracks whichever login is in progress. The third-party handlers
 * create a helper, give it the shared loginListener, start it and store it in currentLogin; the
 * account and register buttons instead open another screen for a result. onActivityResult sends
 * each result to its target. Codes 101 and 102 compare the session's user with the account
 * captured in onCreate and close this screen. Other codes go to currentLogin when its type
 * matches. The static accessors let the callback object read currentLogin, account and the
 * progress bar, and start the app share.
 */
package com.wellatro.zuqiu.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.settings.LoginActivity;
import com.wellatro.zuqiu.ui.settings.RegisterActivity;

import unnamed.AccountSettings;
import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.AuthStateListener;
import unnamed.BackClickListener;
import unnamed.LoginHandler;
import unnamed.NormalLoginCallback;
import unnamed.QqLoginHelper;
import unnamed.RequestCodes;
import unnamed.SessionUtils;
import unnamed.UrlWhitelistConfig;
import unnamed.UserInfo;
import unnamed.XiaomiAccountLogin;
import unnamed.XiaomiTokenLogin;

// 登入或者注册界面：新浪微博、QQ、小米或者账号登入
public class NormalLoginActivity extends HipuBaseActivity {
	/**
	 * Holds the most recently started login helper. Each handler replaces it, so only the last
	 * attempt can receive forwarded activity results.
	 */
	private LoginHandler currentLogin = null;
	/**
	 * One callback object is shared by every login helper. It is built with this activity so it
	 * can reach the private state through the static accessors below.
	 */
	private AuthStateListener loginListener = new NormalLoginCallback(this);
	/**
	 * Holds the user present when the screen was created. onActivityResult uses it as the baseline
	 * for detecting that a different account signed in.
	 */
	private UserInfo account = null;
	private ProgressBar progressBar;

	// 供登录回调访问
	public static LoginHandler getCurrentLogin(NormalLoginActivity activity) {
		return activity.currentLogin;
	}

	public static UserInfo getAccount(NormalLoginActivity activity) {
		return activity.account;
	}

	/**
	 * Appends a fixed share link to the localized message and passes it, with a fixed image URL,
	 * to shareToWeibo. The analytics event is logged only when that call returns true.
	 */
	private void shareAppToWeibo() {
		String appShareMessage = HipuApplication.getInstance().getString(R.string.share_app_message)
				+ "http://www.news-app.example/l/share";
		String appShareImage = "http://www.news-app.example/img/app_share.jpg";
		boolean available = AccountSettings
				.shareToWeibo(appShareMessage, appShareImage, null);
		if (available) {
			Analytics.onEvent("sendSinaWeiboAfterLogin");
		}
	}

	public static void shareAppAfterLogin(NormalLoginActivity activity) {
		activity.shareAppToWeibo();
	}

	public static ProgressBar getProgressBar(NormalLoginActivity activity) {
		return activity.progressBar;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 and 102 are the request codes used by onWellatroLogin and onRegist; both read the
		// signed-in user back from the session.
		if (requestCode == 101 || requestCode == 102) {
			if (resultCode == RESULT_OK) {
				final UserInfo newAccount = AppSession.getInstance().getCurrentUser();
				// A changed user id means another account signed in. In that case UserInfo.clear()
				// runs and the result carries AccountChanged=true. For example, a baseline id A
				// and a session id B give that extra, while A and A give a plain RESULT_OK.
				if (account.userId != newAccount.userId) {
					UserInfo.clear();
					Intent result = new Intent();
					result.putExtra("AccountChanged", true);
					setResult(RESULT_OK, result);
				} else {
					setResult(RESULT_OK);
				}
				finish();
			} else {
				// On cancel the screen stays open. Only the result it will return later is set to
				// cancelled.
				setResult(RESULT_CANCELED);
			}
		} else if (requestCode == 32973) {
			// The type check drops this result when the current helper was not started by
			// onWeiboLogin.
			if (currentLogin != null && currentLogin instanceof SessionUtils) {
				SessionUtils weiboLogin = (SessionUtils) currentLogin;
				weiboLogin.handleActivityResult(requestCode, resultCode, data);
			}
		} else if (RequestCodes.xiaomiRequestCode == requestCode) {
			// Xiaomi auth results reach the Xiaomi login chosen in onXiaomiLogin.
			if (currentLogin != null && currentLogin instanceof XiaomiTokenLogin) {
				XiaomiTokenLogin xlogin = (XiaomiTokenLogin) currentLogin;
				xlogin.onAuthResult(resultCode, data != null ? data.getExtras() : null);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (nightMode) {
			setContentView(R.layout.xnormal_login);
		} else {
			setContentView(R.layout.xnormal_login);
		}

		// Captured before any login button can be pressed, so the comparison in onActivityResult
		// sees the user from before sign-in.
		account = AppSession.getInstance().getCurrentUser();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		View btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new BackClickListener(this));

		Analytics.trackPage(this, "PageNormalLogin");
	}

	public void onQQLogin(View view) {
		QqLoginHelper qqlogin = new QqLoginHelper(this);
		qqlogin.setCallback(loginListener);
		qqlogin.startQqLogin();;
		currentLogin = qqlogin;
	}

	public void onRegist(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivityForResult(intent, 102);
	}

	public void onWeiboLogin(View view) {
		// The bar stays visible after this method returns. Nothing in this class hides it, and
		// getProgressBar exposes it to other code.
		progressBar.setVisibility(View.VISIBLE);
		SessionUtils weiboLogin = new SessionUtils(this);
		weiboLogin.setCallback(loginListener);
		weiboLogin.login(0);
		currentLogin = weiboLogin;
	}

	public void onXiaomiLogin(View view) {
		progressBar.setVisibility(View.VISIBLE);
		// The account-service helper is used only when the feature flag is on and the device
		// supports the service. Otherwise the token helper runs, and its result arrives through
		// onActivityResult under xiaomiRequestCode. onActivityResult forwards that code only to a
		// XiaomiTokenLogin.
		if (UrlWhitelistConfig.featureBEnabled && XiaomiAccountLogin.isServiceSupported(this)) {

			XiaomiAccountLogin accountLogin = new XiaomiAccountLogin(this);
			accountLogin.setCallback(loginListener);
			accountLogin.onAccountReady(null);
			currentLogin = accountLogin;

		} else {
			XiaomiTokenLogin xlogin = new XiaomiTokenLogin(this);
			xlogin.setCallback(loginListener);
			xlogin.startXiaomiLogin();
			currentLogin = xlogin;
		}
	}

	/**
	 * Request code 101 here, and 102 in onRegist, are the two codes onActivityResult treats as a
	 * finished account-screen login.
	 */
	public void onWellatroLogin(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 101);
	}
}
