/*
 * Creates or signs in a guest account. setGuestCredentials fills the request with the username, a
 * derived password, a secret and the device's unique id, and must run before execute. When BaseApi
 * reports success, onResult builds a UserInfo, stores any returned cookie in the session, binds
 * the push token and collects the user's channels. Callers read these through getUser and
 * getChannels.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.zuqiu.HipuApplication;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestCreateRequest extends BaseApi {

    private static final String TAG = HashUtils.class.getSimpleName();
    UserInfo user = null;
    LinkedList channels = null;
    private String username;
    private String hashedPassword;
    private String pendingToken;

    public GuestCreateRequest(final RequestCallback requestCallback){
        this(requestCallback, null);
    }

    public GuestCreateRequest(final RequestCallback requestCallback, ApiCallback callback) {
        super(requestCallback, callback);

        request = new BaseServerConfig("user/login-as-guest");
        reportName = "login-as-guest";
    }

    /**
     * The password hashes the username with its lowercased form as salt. If hashing returns null,
     * buildUrl leaves that key out. A null username throws here.
     */
    public void setGuestCredentials(String username, boolean isAutoStart) {
        this.username = username;
        request.putString("username", this.username);

        this.hashedPassword = HashUtils.encryptPassword(username.toLowerCase(),
                this.username);
        request.putString("password", this.hashedPassword);
        request.putBoolean("autoStartup", isAutoStart);
        request.putString("distribution", "app.xiaomi.com");
        final String secret = HashUtils.encryptPassword(username.toLowerCase(), "zuqiu");
        request.putString("secret", secret);
        request.putString("token", HipuApplication.getInstance().getUniqueId());
    }

    @Override
    protected void onResult(JSONObject json) {

        if (json != null) {
            user = new UserInfo();
            user.accountType = 0;
            user.source = 2;
            user.password = this.hashedPassword;
            user.username = username;
            user.userId = JsonUtils.getInt(json, "userid", -1);
            // The server's freshuser flag is inverted, and a missing flag counts as fresh, so
            // returningUser then ends up false.
            user.returningUser = !JsonUtils.getBoolean(json, "freshuser", true);

            final String cookie = JsonUtils.getString(json, "cookie");
            if (!TextUtils.isEmpty(cookie)) {
                AppSession.getInstance().setCookie(cookie);
            }


            // Falls back to the username when the new UserInfo carries no nickname.
            if (user.nickname == null) {
                user.nickname = username;
            }

            // The push token is bound only when the reply carried a cookie.
            if (!TextUtils.isEmpty(cookie)) {
                HipuApplication.getInstance().bindPushToken();

            }


            // A missing user_channels array or a bad entry stops parsing silently, leaving
            // channels null or partly filled. Null results from fromJson are skipped.
            try {
                final JSONArray userChannels = json.getJSONArray("user_channels");
                if (userChannels != null && userChannels.length() > 0) {
                    channels = new LinkedList();
                    for (int i = 0; i < userChannels.length(); ++i) {
                        final Channel channel = Channel.fromJson(userChannels.getJSONObject(i));
                        if (channel != null) {
                            channels.add(channel);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public UserInfo getUser() {
        return user;
    }

    @SuppressWarnings("rawtypes")
	public LinkedList getChannels() {
        return channels;
    }
}
