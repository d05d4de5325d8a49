package com.wellatro.zuqiu.ui.guide;

import android.content.Intent;

import com.wellatro.zuqiu.ui.settings.LoginActivity;

/**
 * Sign-in asked for before commenting: on success the page's request id goes back to the article.
 */
public class CommentLoginActivity extends LoginActivity {

	@Override
	public void onLoginResult(int resultCode) {
		if (resultCode == 0) {
			Intent data = new Intent();
			data.putExtra("web_requestId", getIntent().getStringExtra("web_requestId"));
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		super.onLoginResult(resultCode);
	}
}
