/*
 * Edits the nickname: onCreate fills the field from the current user and shows the keyboard after
 * a short delay. save checks the text and sends a NicknameRequest, and NicknameSaveCallback reads
 * the pending name, the user and the loading view through the static getters. `loading` blocks a
 * second save while a request is in flight.
 */
package com.wellatro.zuqiu.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import java.util.Timer;

import unnamed.AppSession;
import unnamed.BackClickListener;
import unnamed.NicknameRequest;
import unnamed.NicknameSaveCallback;
import unnamed.ShowKeyboardTask;
import unnamed.UserInfo;

/**
 * Edits the signed-in user's nickname (user/set-nickname); leaves once the server takes it.
 */
public class NicknameEditActivity extends HipuBaseActivity {
	private EditText nicknameInput;
	private View loadingView;
	private View saveButton;
	/**
	 * Set by setLoading while a request is out; save returns at once while it is true.
	 */
	private boolean loading = false;
	/**
	 * The name being sent, kept so the callback can read it with getNickname.
	 */
	private String nickname;
	private UserInfo userInfo;

	public static View getLoadingView(NicknameEditActivity activity) {
		return activity.loadingView;
	}

	public static String getNickname(NicknameEditActivity activity) {
		return activity.nickname;
	}

	public static EditText getNicknameInput(NicknameEditActivity activity) {
		return activity.nicknameInput;
	}

	public static UserInfo getUserInfo(NicknameEditActivity activity) {
		return activity.userInfo;
	}

	/**
	 * Only the flag and the save button change here; save shows the loading view itself.
	 */
	public static void setLoading(NicknameEditActivity activity, boolean loading) {
		activity.loading = loading;
		activity.saveButton.setEnabled(!loading);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname_edit_layout);
		userInfo = AppSession.getInstance().getCurrentUser();
		nicknameInput = (EditText) findViewById(R.id.nickname);
		loadingView = findViewById(R.id.progressBar);
		saveButton = findViewById(R.id.btnSave);
		// The field is filled only when there is a user with a non-empty nickname, and the cursor
		// is placed at the end.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.nickname)) {
			nicknameInput.setText(userInfo.nickname);
			nicknameInput.setSelection(userInfo.nickname.length());
		}
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new BackClickListener(this));
		// Runs ShowKeyboardTask once after 300 ms on the Timer's own thread.
		new Timer().schedule(new ShowKeyboardTask(this), 300);
	}

	// An empty name is refused on the spot; an unchanged one just leaves.
	public void save() {
		if (loading) {
			return;
		}
		// The trimmed text is what gets checked, compared and sent.
		String name = nicknameInput.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			nicknameInput.setError(getString(R.string.error_field_required));
			return;
		}
		// Compared with the stored nickname, so typing the same name back sends nothing.
		if (userInfo != null && name.equals(userInfo.nickname)) {
			onBackPressed();
			return;
		}
		nickname = name;
		setLoading(this, true);
		loadingView.setVisibility(View.VISIBLE);
		NicknameRequest request = new NicknameRequest(new NicknameSaveCallback(this));
		request.setNickname(name);
		addListener(request);
		request.dispatch();
	}
}
