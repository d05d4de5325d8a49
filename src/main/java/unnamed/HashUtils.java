/*
 * Holds the credential hashing helpers and serves as the base login request that the account,
 * register and update-info requests extend. encryptPassword derives a hex digest from a username
 * and a secret. setCredentials or setRawCredentials place username and password in the request
 * before execute. On success, onResult builds the UserInfo from the reply, copies in the stored
 * credentials, picks a nickname and saves any cookie to the session.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.zuqiu.HipuApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class HashUtils extends BaseApi {
	private static final String TAG = HashUtils.class.getSimpleName();
	UserInfo user = null;
	private String password = null;
	private String username = null;

	/**
	 * The lowercase hex MD5 of pwd is prefixed with username, then SHA-1 runs 1000 times, each
	 * round hashing the previous round's hex text. The result is 40 hex characters. Returns null
	 * if an algorithm is missing or hashing fails, for example on a null pwd.
	 */
	public static String encryptPassword(String username, String pwd) {
		String toEncrypt;
		String credit = null;
		byte[] digest;
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			digest = md5.digest(pwd.getBytes());
		} catch (NoSuchAlgorithmException e) {
			LogUtils.error(TAG, "MD5 aglorithm not support");
			return null;
		} catch (Exception e) {
			LogUtils.error(TAG, "Generate digest failed.");
			return null;
		}

		toEncrypt = username + toHex(digest);

		try {
			final MessageDigest sha1 = MessageDigest.getInstance("sha-1");
			for (int i = 0; i < 1000; ++i) {
				digest = sha1.digest(toEncrypt.getBytes());
				toEncrypt = toHex(digest);
			}

			credit = toHex(digest);
		} catch (NoSuchAlgorithmException e) {
			LogUtils.error(TAG, "MD5 aglorithm not support");
			credit = null;
		} catch (Exception e) {
			LogUtils.error(TAG, "Generate digest failed.");
			credit = null;
		}

		return credit;
	}

	/**
	 * Two lowercase, zero-padded hex digits per byte: 0x0A gives 0a and -1 gives ff.
	 */
	public static String toHex(byte[] input){
		String output = "";
		for (int i = 0; i < input.length; ++i) {
			int b = input[i] & 0xFF;
			String s = Integer.toHexString(b);
			if (s.length() == 1){
				output += "0";
			}
			output += s;
		}

		return output;
	}


	public HashUtils(final RequestCallback requestCallback, final ApiCallback callback) {
		super(requestCallback, callback);
		request = new BaseServerConfig("user/login");
	}

	/**
	 * Sends both values unhashed; if either is null, nothing is stored.
	 */
	public void setRawCredentials(String username, String password) {
		if (username != null && password != null) {
			this.username = username;
			request.putString("username", this.username);

			this.password = password;
			request.putString("password", this.password);
			request.putString("appid", "zuqiu");
		}
	}

	public void setCredentials(String username, String password) {
		// A name starting with HG_ and holding no @ keeps its case; others are lowercased. The
		// hash is always salted with the lowercased name, so HG_Ab is sent as HG_Ab but salted
		// with hg_ab.
		if (username.startsWith("HG_") && !username.contains("@")) {
			this.username = username;
		} else {
			this.username = username.toLowerCase();
		}
		request.putString("username", this.username);

		this.password = HashUtils.encryptPassword(username.toLowerCase(), password);

		request.putString("password", this.password);
	}


	public UserInfo getUser() {
		return user;
	}

	@Override
	protected void onResult(JSONObject json) {
		if (json != null) {
			user = UserInfo.fromJson(json);
			final String cookie = JsonUtils.getString(json, "cookie");


			// The request's own username and password overwrite whatever fromJson set.
			if (user != null) {
				user.username = this.username;
				user.password = this.password;

				if (!TextUtils.isEmpty(cookie)) {
					AppSession.getInstance().setCookie(cookie);
				}

			}

			// The default nickname is the text before the first @, or the whole name when @ is
			// absent or first; abc@def gives abc.
			if (user != null && user.nickname == null) {
				int index = username.indexOf("@");
				if (index > 0) {
					user.nickname = username.substring(0, index);
				} else {
					user.nickname = username;
				}
			}

			// The push token is bound whenever a cookie arrived, even if fromJson returned null.
			if (!TextUtils.isEmpty(cookie)) {
				AppSession.getInstance().setCookie(cookie);

				HipuApplication.getInstance().bindPushToken();

			}

		}
	}
}
