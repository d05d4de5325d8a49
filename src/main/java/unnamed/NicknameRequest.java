/*
 * Sends a new nickname to user/set-nickname; the reply needs no handling beyond BaseApi's result.
 */
package unnamed;

import java.net.URLEncoder;

import org.json.JSONObject;

public class NicknameRequest extends BaseApi {
    public NicknameRequest(RequestCallback requestCallback) {
        this(requestCallback, null);
    }

    public void setNickname(String nickname) {
        // Encoded here because buildUrl appends values as stored; this overload uses the platform
        // default charset.
        String encodedNickname = URLEncoder.encode(nickname);
        request.putString("nickname", encodedNickname);
    }

    @Override
    protected void onResult(JSONObject json) {

    }

    public NicknameRequest(RequestCallback requestCallback, ApiCallback callback) {
        super(requestCallback, callback);


        request = new BaseServerConfig("user/set-nickname");
        reportName = "set-nickname";
    }
}
