package com.wellatro.zuqiu.ui.guide;

import android.content.Intent;
import android.os.Bundle;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;

import unnamed.LoginFragment;

/**
 * Entry screen: hosts LoginFragment with its sign-in choices; reopened with extra relogin=true
 * when the server asks the user to sign in again.
 */
public class UserGuideActivity extends HipuBaseFragmentActivity {
	private LoginFragment loginFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

	public void enterApp() {
		finish();
	}

	public void onLoginComplete() {
		enterApp();
	}

	public void showNewUserGuide() {
		enterApp();
	}
}
