/*
 * Asks user/reset-password to reset the password for the username given to setUsername; the reply
 * needs no parsing beyond BaseApi's result.
 */
package unnamed;

import org.json.JSONObject;

public class ResetPasswordRequest extends BaseApi {
    public ResetPasswordRequest(RequestCallback requestCallback) {
        this(requestCallback, null);
    }

    public void setUsername(String username) {
        request.putString("username", username);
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
