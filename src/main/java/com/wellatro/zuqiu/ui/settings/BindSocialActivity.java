package com.wellatro.zuqiu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.AuthStateListener;
import unnamed.SessionUtils;

/**
 * Binds a Sina Weibo account so favorites and liked comments can be shared; returns accountChanged.
 */
public class BindSocialActivity extends HipuBaseActivity implements AuthStateListener {

	private SessionUtils weiboLogin = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_social_layout);
	}

	public void onBindSina(View v) {
		weiboLogin = new SessionUtils(this);
		weiboLogin.setCallback(this);
		weiboLogin.login(0);
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onLoginResult(int resultCode) {
		if (resultCode == 0) {
			Intent data = new Intent();
			data.putExtra("accountChanged", true);
			setResult(RESULT_OK, data);
			finish();
		} else if (resultCode != -2) {
			Toast.makeText(this, R.string.t3rd_auth_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (weiboLogin != null) {
			weiboLogin.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
