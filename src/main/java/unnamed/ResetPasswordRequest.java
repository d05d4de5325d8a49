package unnamed;

import org.json.JSONObject;

public class ResetPasswordRequest extends BaseApi {
    public ResetPasswordRequest(RequestCallback r) {
        this(r, null);
    }

    public void setUsername(String aid) {
        request.putString("username", aid);
    }

    @Override
    protected void onResult(JSONObject json) {
    }

    public ResetPasswordRequest(RequestCallback requestCallback, ApiCallback callback) {
        super(requestCallback, callback);
        request = new BaseServerConfig("user/reset-password");
        reportName = "reset-password";
    }
}
