/*
 * Shows the profile page and reacts to it: refreshView draws the name, account, login or logout
 * buttons, the two share statuses and the avatar from `userInfo`, which refreshUserInfo re-reads
 * from AppSession on every onResume. Avatar changes follow a chain of activity results: image
 * pick, copy to a cache file, CropImage to a 180×180 square, decode, AvatarUpdateTask on the UI
 * thread, then saveAvatar writes a JPEG and uploads it. The profile callbacks and dialog listeners
 * drive the account through the public static methods, and weiboToken holds the token from a Sina
 * sign-in.
 */
package com.wellatro.zuqiu.ui.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.guide.NormalLoginActivity;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;
import com.wellatro.zuqiu.ui.widgets.SimpleDialog;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.AppSession;
import unnamed.AppStorageUtil;
import unnamed.AvatarUpdateTask;
import unnamed.BackClickListener;
import unnamed.LogUtils;
import unnamed.Preferences;
import unnamed.ProfileAuthCallback;
import unnamed.ProfileBindWeiboCallback;
import unnamed.ProfileExitDialogListener;
import unnamed.ProfileLogoutListener;
import unnamed.ProfileUnbindListener;
import unnamed.ProfileUpdateCallback;
import unnamed.RoundBitmapUtils;
import unnamed.SessionUtils;
import unnamed.UploadProfileApi;
import unnamed.UserInfo;
import unnamed.WeiboHelper;

/**
 * The signed-in user's profile page: avatar (picked, cropped and uploaded), nickname, log out and
 * exit the account.
 */
public class ProfilePageActivity extends HipuBaseActivity {
	private static final String TAG = ProfilePageActivity.class.getSimpleName();
	/**
	 * Request codes that onActivityResult uses to tell the image pick from the crop.
	 */
	public static final int REQUEST_PICK_IMAGE = 1;
	public static final int REQUEST_CROP_IMAGE = 2;
	/**
	 * Side length in pixels of the square crop output.
	 */
	public static final int AVATAR_SIZE = 180;

	public ImageView avatarView;
	/**
	 * Set only by the sign-in started in bindWeibo: the access token on success, null on failure.
	 */
	public String weiboToken = null;
	private TextView nicknameView;
	private TextView accountView;
	private View logoutButton;
	private View loginButton;
	private TextView sinaStatus;
	private TextView tencentStatus;
	private SessionUtils weiboLogin = null;
	private UserInfo userInfo;

	public static void refreshView(ProfilePageActivity activity) {
		UserInfo user = activity.userInfo;
		// Any account type above 0 counts as signed in; otherwise the login button shows in place
		// of logout.
		boolean signedIn = user != null && user.accountType > 0;
		// A missing nickname, or one starting with "HG_", shows the guest text instead.
		if (user != null && !TextUtils.isEmpty(user.nickname) && !user.nickname.startsWith("HG_")) {
			activity.nicknameView.setText(user.nickname);
		} else {
			activity.nicknameView.setText(R.string.guest);
		}
		activity.accountView.setText(signedIn && user.username != null ? user.username : "");
		activity.logoutButton.setVisibility(signedIn ? View.VISIBLE : View.GONE);
		activity.loginButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
		// Sina reads bound only for an account of type 2 whose isBound(0) is true.
		activity.sinaStatus.setText(user != null && user.accountType == 2 && user.isBound(0) ? R.string.bound : R.string.not_bound);
		activity.tencentStatus.setText(WeiboHelper.isLoggedIn(activity) ? R.string.bound : R.string.not_bound);
		// Draws the avatar from the same `userInfo` as the texts above.
		activity.showAvatar();
	}

	// Signs in with Sina Weibo; the token its SDK handed back is kept in weiboToken.
	public static void bindWeibo(final ProfilePageActivity page) {
		// The subclass records the token before passing the result on, so the token is in place
		// when ProfileBindWeiboCallback runs.
		page.weiboLogin = new SessionUtils(page) {
			@Override
			protected void notifyResult(boolean authorized) {
				page.weiboToken = authorized ? account.accessToken : null;
				super.notifyResult(authorized);
			}
		};
		// The new SessionUtils replaces any earlier one, and onActivityResult forwards results to
		// it.
		page.weiboLogin.setCallback(new ProfileBindWeiboCallback(page, true));
		page.weiboLogin.login(0);
	}

	// The Tencent Weibo share account: authorizes it, or offers to unbind it.
	public static void toggleTencentWeibo(ProfilePageActivity activity) {
		// Not signed in starts authorization; signed in asks whether to unbind.
		if (!WeiboHelper.isLoggedIn(activity)) {
			WeiboHelper.authorize(activity, new ProfileAuthCallback(activity));
			return;
		}
		SimpleDialog dialog = new SimpleDialog(activity, new ProfileUnbindListener(activity));
		SimpleDialog.setTitleText(dialog, activity.getString(R.string.unbind_confirm));
		SimpleDialog.setLeftText(dialog, activity.getString(R.string.cancel));
		SimpleDialog.setRightText(dialog, activity.getString(R.string.unbind));
		dialog.show();
	}

	public static void refreshUserInfo(ProfilePageActivity activity) {
		activity.userInfo = AppSession.getInstance().getCurrentUser();
		refreshView(activity);
	}

	// Another account is signed in: the home reloads its channels and the push token follows it.
	public static void refreshAccount(ProfilePageActivity activity) {
		// After the page is redrawn, the shared flag makes the home reload its channels and the
		// push token is rebound.
		refreshUserInfo(activity);
		AppSession.getInstance().channelsChanged = true;
		HipuApplication.getInstance().bindPushToken();
	}

	// Signs the account out of this device and starts again from the entry screen.
	public static void clearUserData(ProfilePageActivity activity) {
		// The order matters: the user is logged out and dropped from the session, the booked
		// channels are emptied and saved, and the login_finished preference is turned off before
		// the entry screen is started.
		AppSession.getInstance().getCurrentUser().logout();
		AppSession.getInstance().setCurrentUser(null);
		AppSession.getInstance().getBookedChannels().setChannels(new java.util.LinkedList());
		AppSession.getInstance().getBookedChannels().save();
		Preferences.putBoolean("login_finished", false);
		Intent intent = new Intent(activity, UserGuideActivity.class);
		// Clearing the task removes this page and everything under it, so back can't return to the
		// signed-out profile.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	// The cropped avatar is kept as a JPEG file and sent to user/upload-profile.
	public static void saveAvatar(ProfilePageActivity activity, Bitmap bitmap) {
		// The same file is overwritten each time, at JPEG quality 90. If writing fails the error
		// is logged and nothing is uploaded.
		File file = new File(activity.getFilesDir(), "avatar.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			LogUtils.error(TAG, "avatar can not be saved");
			return;
		}
		// Uploaded from the file path, with the result going to ProfileUpdateCallback; the
		// listener is registered with the base activity first.
		UploadProfileApi api = new UploadProfileApi(file.getPath(), new ProfileUpdateCallback(activity), null);
		activity.addListener(api);
		api.dispatch();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_page_layout);
		avatarView = (ImageView) findViewById(R.id.avatar);
		nicknameView = (TextView) findViewById(R.id.nickname);
		accountView = (TextView) findViewById(R.id.account_name);
		logoutButton = findViewById(R.id.btnLogout);
		loginButton = findViewById(R.id.btnLogin);
		sinaStatus = (TextView) findViewById(R.id.sina_status);
		tencentStatus = (TextView) findViewById(R.id.tencent_status);
		findViewById(R.id.bind_sina_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap starts a Sina sign-in only when this account isn't already a bound type-2
				// account.
				if (!(userInfo != null && userInfo.accountType == 2 && userInfo.isBound(0))) {
					bindWeibo(ProfilePageActivity.this);
				}
			}
		});
		findViewById(R.id.bind_tencent_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleTencentWeibo(ProfilePageActivity.this);
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.avatar_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQUEST_PICK_IMAGE);
			}
		});
		findViewById(R.id.nickname_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Guests can't edit a nickname; the row does nothing for them.
				if (userInfo != null && userInfo.accountType > 0) {
					startActivity(new Intent(ProfilePageActivity.this, NicknameEditActivity.class));
				}
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ProfilePageActivity.this, NormalLoginActivity.class));
			}
		});
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SimpleDialog dialog = new SimpleDialog(ProfilePageActivity.this, new ProfileLogoutListener(ProfilePageActivity.this));
				SimpleDialog.setTitleText(dialog, getString(R.string.logout_confirm));
				SimpleDialog.setLeftText(dialog, getString(R.string.cancel));
				SimpleDialog.setRightText(dialog, getString(R.string.logout));
				dialog.show();
			}
		});
		findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(ProfilePageActivity.this).setMessage(R.string.exit_account_confirm)
						.setPositiveButton(R.string.exit_account, new ProfileExitDialogListener(ProfilePageActivity.this))
						.setNegativeButton(R.string.cancel, null).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading here shows changes made on other screens, such as a new nickname, when the
		// page comes back.
		refreshUserInfo(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Sina sign-in first, since its results come through here as
		// well.
		if (weiboLogin != null) {
			weiboLogin.handleActivityResult(requestCode, resultCode, data);
		}
		// A cancelled step or a result without data ends the avatar chain.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_PICK_IMAGE) {
			// The picked content is copied into a cache file because the crop screen is given a
			// file path.
			File picked = new File(getCacheDir(), "avatar_picked.jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(picked);
				byte[] buffer = new byte[8192];
				int len;
				// The copy stops at end of stream, when read returns -1.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				LogUtils.error(TAG, "picked image can not be read");
				return;
			}
			// Crops to a 1:1 square, scaled to AVATAR_SIZE on each side.
			Intent crop = new Intent(this, CropImage.class);
			crop.putExtra(CropImage.IMAGE_PATH, picked.getPath());
			crop.putExtra(CropImage.SCALE, true);
			crop.putExtra(CropImage.ASPECT_X, 1);
			crop.putExtra(CropImage.ASPECT_Y, 1);
			crop.putExtra(CropImage.OUTPUT_X, AVATAR_SIZE);
			crop.putExtra(CropImage.OUTPUT_Y, AVATAR_SIZE);
			startActivityForResult(crop, REQUEST_CROP_IMAGE);
		} else if (requestCode == REQUEST_CROP_IMAGE) {
			String path = data.getStringExtra(CropImage.IMAGE_PATH);
			// A missing path or a file that won't decode leaves the avatar unchanged.
			Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				runOnUiThread(new AvatarUpdateTask(this, bitmap));
			}
		}
	}

	// The avatar last fetched for the account (the sidebar's cache file), else the default picture.
	void showAvatar() {
		Bitmap bitmap = null;
		// Uses the cache file stored for the avatar URL.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.avatarUrl)) {
			bitmap = BitmapFactory.decodeFile(AppStorageUtil.getCacheFilePath(userInfo.avatarUrl, 0));
		}
		if (bitmap != null) {
			avatarView.setImageBitmap(RoundBitmapUtils.toRoundBitmap(bitmap));
		} else if (avatarView.getDrawable() == null) {
			avatarView.setImageResource(R.drawable.profile_default);
		}
	}
}
