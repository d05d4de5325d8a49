/*
 * Manages the two share accounts on one screen: the Sina Weibo row starts a SessionUtils sign-in,
 * and the Tencent row goes to BindSocialToggleListener. The callbacks named here call back into
 * the static methods to record a new sign-in, open the logout or unbind dialogs and redraw the
 * status texts. The sign-in's activity results reach it only through onActivityResult, which
 * forwards them to the SessionUtils that is currently held.
 */
package com.wellatro.zuqiu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.widgets.SimpleDialog;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AccountSettings;
import unnamed.Analytics;
import unnamed.AppSession;
import unnamed.BindSocialCallbacks;
import unnamed.BindSocialClickListener;
import unnamed.BindSocialToggleListener;
import unnamed.BindWeiboCallback;
import unnamed.LogoutDialogListener;
import unnamed.SessionUtils;
import unnamed.SimpleDialogListener;
import unnamed.ThirdPartyAuthCallback;
import unnamed.UnbindDialogListener;
import unnamed.UserInfo;
import unnamed.WeiboHelper;

/**
 * Binds the accounts favorites and liked comments are shared to: the Sina Weibo sign-in and the Tencent
 * Weibo share account; returns accountChanged when another account signed in.
 */
public class BindSocialActivity extends HipuBaseActivity {

	/**
	 * Stays null until bindAccount runs; onActivityResult forwards results only while it is set.
	 */
	private SessionUtils weiboLogin = null;
	private TextView sinaStatus;
	private TextView tencentStatus;

	// The signed-in Sina Weibo account (its Weibo uid), or null.
	public static String getBoundAccount(BindSocialActivity activity) {
		UserInfo user = AppSession.getInstance().getCurrentUser();
		// Yields null both when nothing is bound and when the bound current user has an account
		// type other than 2.
		return isAccountBound(activity) ? user.openId : null;
	}

	public static boolean isAccountBound(BindSocialActivity activity) {
		UserInfo user = AppSession.getInstance().getCurrentUser();
		// Both conditions must hold: the bound flag in AccountSettings and account type 2 on the
		// current user.
		return AccountSettings.isBound() && user.accountType == 2;
	}

	public static void bindAccount(BindSocialActivity activity) {
		// Each call builds a fresh SessionUtils and replaces the previous one, so only the latest
		// sign-in gets activity results.
		activity.weiboLogin = new SessionUtils(activity);
		activity.weiboLogin.setCallback(new BindWeiboCallback(activity, true));
		activity.weiboLogin.login(0);
	}

	// Another account signed in: the home reloads its channels and the push token follows it.
	public static void onAccountBound(BindSocialActivity activity) {
		// Sets the shared flag that tells the home screen to reload its channels; the push token
		// is rebound to the new account too.
		AppSession.getInstance().channelsChanged = true;
		HipuApplication.getInstance().bindPushToken();
	}

	public static void startThirdPartyAuth(BindSocialActivity activity) {
		WeiboHelper.authorize(activity, new ThirdPartyAuthCallback(activity));
	}

	public static void onThirdPartyAuthorized(BindSocialActivity activity) {
		Analytics.onEvent(activity, "bind_tencent_weibo");
	}

	public static void showLogoutDialog(BindSocialActivity activity) {
		showDialog(activity, new LogoutDialogListener(activity), R.string.logout_confirm, R.string.logout);
	}

	public static void showUnbindDialog(BindSocialActivity activity) {
		showDialog(activity, new UnbindDialogListener(activity), R.string.unbind_confirm, R.string.unbind);
	}

	/**
	 * Builds the shared two-button dialog: a cancel button on the left and the given action on the
	 * right, with the listener deciding what each button does.
	 */
	private static void showDialog(BindSocialActivity activity, SimpleDialogListener listener, int title, int ok) {
		SimpleDialog dialog = new SimpleDialog(activity, listener);
		SimpleDialog.setTitleText(dialog, activity.getString(title));
		SimpleDialog.setLeftText(dialog, activity.getString(R.string.cancel));
		SimpleDialog.setRightText(dialog, activity.getString(ok));
		dialog.show();
	}

	public static void refreshViews(BindSocialActivity activity) {
		String account = getBoundAccount(activity);
		// The Sina text depends on getBoundAccount, so a bound account that isn't type 2 still
		// reads as not bound.
		activity.sinaStatus.setText(account != null ? activity.getString(R.string.bound) : activity.getString(R.string.not_bound));
		activity.tencentStatus.setText(WeiboHelper.isLoggedIn(activity) ? R.string.bound : R.string.not_bound);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_social_layout);
		sinaStatus = (TextView) findViewById(R.id.sina_status);
		tencentStatus = (TextView) findViewById(R.id.tencent_status);
		((SwipableVerticalLinearLayout) findViewById(R.id.swipe_layout)).setOnSwipingListener(new BindSocialCallbacks(this));
		findViewById(R.id.bind_sina_row).setOnClickListener(new BindSocialClickListener(this));
		findViewById(R.id.bind_tencent_row).setOnClickListener(new BindSocialToggleListener(this));
		// Called once here to set both status texts; the callbacks call it again after a change.
		refreshViews(this);
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Guards against results arriving before any sign-in was started, for example from other
		// requests.
		if (weiboLogin != null) {
			weiboLogin.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
