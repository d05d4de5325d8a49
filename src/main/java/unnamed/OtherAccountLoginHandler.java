package unnamed;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Base of the third-party sign-ins: the SDK's token becomes an account that logs in through
 * user/login-other-account; the server's user keeps the token and becomes the current user.
 */
public abstract class OtherAccountLoginHandler extends LoginHandler {

	public OtherAccountLoginHandler(Activity activity) {
		super(activity);
	}

	@Override
	protected void onLoginResult(int resultCode) {
		setResultCodeAndNotify(resultCode);
	}

	@Override
	public void onAccountReady(UserInfo user) {
		// Kept so its token fields can be copied onto the server's user when the login answers.
		this.account = user;
		startOtherAccountLogin(user);
	}

	@Override
	protected void onOtherAccountLoginResult(LoginOtherAccountApi request) {
		UserInfo user = request.getUser();
		if (user == null) {
			// No user in the answer fails the login. Nothing is saved and the current user stays
			// as it was.
			notifyResult(false);
			return;
		}
		// The server's user doesn't carry the SDK's token, so these fields are copied over before
		// save().
		user.accountType = 2;
		user.accessToken = account.accessToken;
		user.openId = account.openId;
		user.expiresIn = account.expiresIn;
		user.refreshToken = account.refreshToken;
		user.platform = account.platform;
		user.tokenFrom = account.tokenFrom;
		user.save();
		AppSession.getInstance().setCurrentUser(user);
		LinkedList channels = request.getChannels();
		// The booked channels are replaced only when the answer carries channels.
		if (channels != null) {
			AppSession.getInstance().getBookedChannels().setChannels(channels);
		}
		notifyResult(true);
	}
}
