package com.wellatro.zuqiu.ui.guide;

import android.content.Intent;
import android.os.Bundle;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

import java.util.UUID;

import unnamed.AppSession;
import unnamed.LoginFragment;
import unnamed.Preferences;
import unnamed.UserInfo;

/**
 * Entry screen: hosts LoginFragment with its sign-in choices; reopened with extra relogin=true
 * when the server asks the user to sign in again.
 */
public class UserGuideActivity extends HipuBaseFragmentActivity {
	private LoginFragment loginFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved user who went through the guide goes straight to the home.
		if (Preferences.getBoolean("login_finished", false) && AppSession.getInstance().getCurrentUser().userId > 0) {
			enterApp();
			return;
		}
		setContentView(R.layout.user_guide_layout);
		loginFragment = new LoginFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.guide_content, loginFragment).commit();
	}

	// LoginFragment starts its screens from this activity, so their results are handed on to it.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loginFragment.onActivityResult(requestCode, resultCode, data);
	}

	// Signed in: later starts go straight to the home, as after the first-run guide.
	public void enterApp() {
		Preferences.putBoolean("login_finished", true);
		Intent intent = new Intent(this, SidebarHomeActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(uuid);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
		finish();
	}

	// A new guest (freshuser) goes through the guide; anyone else enters the app.
	public void onLoginComplete() {
		UserInfo user = AppSession.getInstance().getCurrentUser();
		if (user.accountType == 0 && !user.returningUser) {
			showNewUserGuide();
		} else {
			enterApp();
		}
	}

	public void showNewUserGuide() {
		Intent intent = new Intent(this, GuideWeiboTagsActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(uuid);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
		finish();
	}
}
