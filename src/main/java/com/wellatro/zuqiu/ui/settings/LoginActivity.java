/*
 * Signs in with a name and password: attemptLogin checks both fields, builds a type-1 UserInfo and
 * hands it to an AccountLoginHandler, and this activity, as its AuthStateListener, gets
 * onLoginResult. `loginHandler` is non-null only while a sign-in is in flight, which blocks a
 * second attempt. The forgot-password button sends a ResetPasswordRequest for the entered name,
 * and the progress bar and login button state switch together through setLoading.
 */
package com.wellatro.zuqiu.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.AccountLoginHandler;
import unnamed.AuthStateListener;
import unnamed.BackClickListener;
import unnamed.LoginEditorActionListener;
import unnamed.ResetPasswordCallback;
import unnamed.ResetPasswordRequest;
import unnamed.UserInfo;

/**
 * Account sign-in screen (name and password); returns RESULT_OK once the account is signed in.
 */
public class LoginActivity extends HipuBaseActivity implements AuthStateListener {
	private EditText usernameView;
	private EditText passwordView;
	private View loginButton;
	private View progressBar;
	private AccountLoginHandler loginHandler = null;

	/**
	 * Shows the progress bar and disables the login button together, so a request can't be started
	 * twice from the button.
	 */
	public static void setLoading(LoginActivity activity, boolean loading) {
		activity.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		activity.loginButton.setEnabled(!loading);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_layout);
		usernameView = (EditText) findViewById(R.id.username);
		passwordView = (EditText) findViewById(R.id.password);
		passwordView.setOnEditorActionListener(new LoginEditorActionListener(this));
		progressBar = findViewById(R.id.progressBar);
		loginButton = findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});
		findViewById(R.id.btnForgetPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetPassword();
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this screen as the handler's callback, so a sign-in that finishes after the
		// screen is destroyed doesn't call back into it.
		if (loginHandler != null) {
			loginHandler.setCallback(null);
		}
	}

	// An empty field is marked and focused, and nothing is sent.
	private boolean checkField(EditText field) {
		// Clears any earlier error first. The text is trimmed, so a field of only spaces counts as
		// empty.
		field.setError(null);
		if (TextUtils.isEmpty(field.getText().toString().trim())) {
			field.setError(getString(R.string.error_field_required));
			field.requestFocus();
			return false;
		}
		return true;
	}

	public void attemptLogin() {
		// The fields are checked in order, and the password is checked only when the name passed,
		// so at most one field is marked per attempt.
		if (loginHandler != null || !checkField(usernameView) || !checkField(passwordView)) {
			return;
		}
		UserInfo account = new UserInfo();
		// The name is trimmed and the password is sent exactly as typed.
		account.accountType = 1;
		account.username = usernameView.getText().toString().trim();
		account.password = passwordView.getText().toString();
		setLoading(this, true);
		loginHandler = new AccountLoginHandler(this);
		loginHandler.setCallback(this);
		loginHandler.onAccountReady(account);
	}

	@Override
	public void onLoginResult(int resultCode) {
		// Cleared before anything else so that after a failure the user can try again.
		loginHandler = null;
		// 0 counts as success; any other code restores the button and shows the failure toast.
		if (resultCode == 0) {
			setResult(RESULT_OK);
			finish();
		} else {
			setLoading(this, false);
			Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void resetPassword() {
		if (!checkField(usernameView)) {
			return;
		}
		setLoading(this, true);
		ResetPasswordRequest request = new ResetPasswordRequest(new ResetPasswordCallback(this));
		request.setUsername(usernameView.getText().toString().trim());
		// Registered with the base activity before it is dispatched.
		addListener(request);
		request.dispatch();
	}
}
