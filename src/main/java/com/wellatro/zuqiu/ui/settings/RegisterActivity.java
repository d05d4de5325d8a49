/*
 * Registers an account from a username and password, adding a captcha once the server asks for
 * one. submit validates both fields and picks the request by the current user: a signed-in guest
 * with account type 0 and a positive id gets RegisterCodeRequest, anyone else TokenLoginRequest.
 * It keeps the request in the request field, disables the button and shows progress. The static
 * helpers act on that state: showCaptcha reads the kept request's result, onRegisterSuccess stores
 * the new user and finishes with RESULT_OK, and showRegisterError picks the toast by code.
 */
package com.wellatro.zuqiu.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.ApiResult;
import unnamed.AppSession;
import unnamed.BackClickListener;
import unnamed.ConfigKey;
import unnamed.ConfigStore;
import unnamed.HashUtils;
import unnamed.JsonUtils;
import unnamed.RegisterCodeRequest;
import unnamed.RegisterEditorActionListener;
import unnamed.RegisterResponseCallback;
import unnamed.TokenLoginRequest;
import unnamed.UserInfo;

/**
 * Account registration: a signed-in guest becomes an account (user/update-info), anyone else
 * registers a new one (user/register); returns RESULT_OK once the account is signed in.
 */
public class RegisterActivity extends HipuBaseActivity {
	private EditText usernameView;
	private EditText passwordView;
	private EditText captchaView;
	private TextView captchaText;
	private Button submitButton;
	private View progressBar;
	private HashUtils request = null;

	public static Button getSubmitButton(RegisterActivity activity) {
		return activity.submitButton;
	}

	public static void setLoadingState(RegisterActivity activity, boolean loading) {
		activity.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	// The server sends the captcha to type with its code-30 answer.
	public static void showCaptcha(RegisterActivity activity) {
		// Needs submit to have set request. The captcha comes from the data of that request's API
		// result, and the old entry is cleared so a stale answer is not resent.
		activity.captchaText.setText(JsonUtils.getString(activity.request.getApiResult().getData(), "captcha"));
		activity.captchaView.setText("");
		activity.findViewById(R.id.captchaRow).setVisibility(View.VISIBLE);
		activity.captchaView.requestFocus();
	}

	public static void onRegisterSuccess(RegisterActivity activity, HashUtils api) {
		UserInfo user = api.getUser();
		UserInfo currentUser = AppSession.getInstance().getCurrentUser();
		// When the returned user has the current user's id, the current user's local data is
		// copied onto it before saving, so that data is not lost.
		if (currentUser != null && user.userId == currentUser.userId) {
			user.setLocalData(currentUser.getLocalData());
		}
		user.save();
		// The session holds the new user before the LOGIN broadcast goes out.
		AppSession.getInstance().setCurrentUser(user);
		ConfigStore.broadcast(ConfigKey.LOGIN);
		Toast.makeText(activity, R.string.register_success, Toast.LENGTH_SHORT).show();
		activity.setResult(RESULT_OK);
		activity.finish();
	}

	public static void showRegisterError(RegisterActivity activity, ApiResult result) {
		// 31: the name is taken
		Toast.makeText(activity, result.getCode() == 31 ? R.string.register_user_exists : R.string.register_failed,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		usernameView = (EditText) findViewById(R.id.username);
		passwordView = (EditText) findViewById(R.id.password);
		passwordView.setOnEditorActionListener(new RegisterEditorActionListener(this));
		captchaView = (EditText) findViewById(R.id.captcha);
		captchaText = (TextView) findViewById(R.id.captchaText);
		progressBar = findViewById(R.id.progressBar);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new BackClickListener(this));
	}

	// An empty field is marked and focused, and nothing is sent.
	private boolean checkField(EditText field) {
		// The old error is cleared first; text made only of spaces counts as empty after trim.
		field.setError(null);
		if (TextUtils.isEmpty(field.getText().toString().trim())) {
			field.setError(getString(R.string.error_field_required));
			field.requestFocus();
			return false;
		}
		return true;
	}

	public void submit() {
		// The check short-circuits, so with an empty username the password is not checked and
		// focus stays on the username field.
		if (!checkField(usernameView) || !checkField(passwordView)) {
			return;
		}
		RegisterResponseCallback callback = new RegisterResponseCallback(this);
		UserInfo current = AppSession.getInstance().getCurrentUser();
		if (current != null && current.accountType == 0 && current.userId > 0) {
			RegisterCodeRequest codeRequest = new RegisterCodeRequest(callback);
			// The captcha is sent only once showCaptcha has made its row visible.
			if (captchaView.isShown()) {
				codeRequest.setCaptcha(captchaView.getText().toString().trim());
			}
			request = codeRequest;
		} else {
			request = new TokenLoginRequest(callback);
		}
		// The username is trimmed, but the password is sent as typed, spaces included.
		request.setCredentials(usernameView.getText().toString().trim(), passwordView.getText().toString());
		submitButton.setEnabled(false);
		setLoadingState(this, true);
		addListener(request);
		request.dispatch();
	}
}
