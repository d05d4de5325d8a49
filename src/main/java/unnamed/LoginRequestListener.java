/*
 * Single result handler shared by a LoginHandler's requests. A network failure re-sends the same
 * request while that type's retry count is above zero; otherwise it reports failure. A delivered
 * response is routed by request type to the owner's third-party, token or account result hooks.
 */
package unnamed;

import android.util.Log;

class LoginRequestListener implements RequestCallback {

    final LoginHandler owner;

    LoginRequestListener(LoginHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Request request) {}

    @Override
    public void onResult(Request request) {
        if (!request.getStatus().isSuccess()) {
            // network failure: retry while attempts remain
            if (request instanceof LoginOtherAccountApi && owner.otherAccountRetriesLeft > 0 ) {
                // With a count of 6, a request can be re-sent six times after failures; the
                // seventh failure goes to onLoginFailed.
                --owner.otherAccountRetriesLeft;
                request.reset();
                request.dispatch();
                Log.v(LoginHandler.TAG, "going to retry login with xiaomi token");
            } else if (request instanceof AccountLoginRequest && owner.accountLoginRetriesLeft > 0 ) {
                --owner.accountLoginRetriesLeft;
                request.reset();
                request.dispatch();
            } else if (request instanceof TokenLoginRequest && owner.tokenLoginRetriesLeft > 0) {
                --owner.tokenLoginRetriesLeft;
                request.reset();
                request.dispatch();
            } else
                owner.onLoginFailed();
        } else if (request instanceof LoginOtherAccountApi) {
            // The third-party budget is also spent here on a delivered response.
            --owner.otherAccountRetriesLeft;
            LoginOtherAccountApi loginOtherAccountApi = (LoginOtherAccountApi) request;
            if (loginOtherAccountApi.getApiResult().isSuccess()) {
                // freshUser is set from the response, and LoginFinishRunnable reads it to decide
                // whether to show the new-user guide.
                owner.freshUser = loginOtherAccountApi.isFreshUser();
                Log.v(LoginHandler.TAG, "Login with xiaomi token success.");
                ConfigStore.broadcast(ConfigKey.LOGIN);
                owner.onOtherAccountLoginResult(loginOtherAccountApi);
            } else {
                // An API-level refusal goes to onLoginResult with the server's code instead of
                // through the callback.
                owner.onLoginResult(loginOtherAccountApi.getApiResult().getCode());
            }
        } else if (request instanceof TokenLoginRequest) {
            // Token results are checked inside onTokenLoginResult, which also handles the API
            // failure case.
            owner.onTokenLoginResult((TokenLoginRequest) request);
        } else if (request instanceof AccountLoginRequest) {
            AccountLoginRequest loginRequest = (AccountLoginRequest) request;
            if (loginRequest.getApiResult().isSuccess()) {
                owner.onAccountLoginResult(loginRequest);
            } else {
                // The server's failure code reaches the callback unchanged.
                owner.setResultCodeAndNotify(loginRequest.getApiResult().getCode());
            }
        }
    }

    @Override
    public void onCancel() {}
}
