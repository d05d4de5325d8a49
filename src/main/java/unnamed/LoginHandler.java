/*
 * Base for the login flows. A subclass obtains a user, then either sends username and password
 * through the account request or exchanges a third-party token through startOtherAccountLogin.
 * Every request reports to one shared LoginRequestListener, which retries network failures from
 * per-type budgets and calls back into the hooks here. Outcomes reach the registered
 * AuthStateListener as 0 for success, -1 for failure, or a server code passed on by
 * setResultCodeAndNotify.
 */
package unnamed;

import android.app.Activity;

public abstract class LoginHandler {
    static final String TAG = LoginHandler.class.getSimpleName();
    /**
     * Network retries left for each request type, decremented by LoginRequestListener. Six each
     * means up to seven sends in all.
     */
    protected int accountLoginRetriesLeft = 6;
    protected int tokenLoginRetriesLeft = 6;
    protected int otherAccountRetriesLeft = 6;
    protected Activity activity = null;
    protected UserInfo account = null;
    /**
     * Last code stored by setResultCodeAndNotify or setResultCodeAndNotifyFailure, exposed through
     * getResultCode.
     */
    protected int resultCode = 0;
    protected boolean freshUser = false;
    protected RequestCallback requestListener = new LoginRequestListener(this);
    BaseApi currentRequest = null;
    AuthStateListener callback = null;

    public LoginHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The base returns null as the login source sent with a third-party token; subclasses can
     * override it.
     */
    protected String getLoginSource(String platform) {
        return null;
    }

    protected abstract void onLoginResult(int resultCode);

    protected void onAccountLoginResult(AccountLoginRequest request) {
        UserInfo remoteUser = request.getUser();
        if (remoteUser != null) {
            UserInfo currentUser = AppSession.getInstance().getCurrentUser();
            // When the server's user is the one already in session, its local data is copied over
            // before saving, so a re-login keeps it.
            if (currentUser != null && remoteUser.userId == currentUser.userId) {
                remoteUser.setLocalData(currentUser.getLocalData());
            }
            remoteUser.save();
            AppSession.getInstance().setCurrentUser(remoteUser);
            ConfigStore.broadcast(ConfigKey.LOGIN);
            notifyResult(true);
        } else
            notifyResult(false);
    }

    protected void onTokenLoginResult(TokenLoginRequest request) {
        if (request.getApiResult().isSuccess()) {
            UserInfo remoteUser = request.getUser();
            if (remoteUser != null) {
                UserInfo currentUser = AppSession.getInstance().getCurrentUser();
                if (currentUser != null && remoteUser.userId == currentUser.userId) {
                    remoteUser.setLocalData(currentUser.getLocalData());
                }
                remoteUser.save();
                AppSession.getInstance().setCurrentUser(remoteUser);
                // Unlike account login, token login does not notify here. onAccountReady decides
                // the next step, and in AccountLoginHandler that step is another account request.
                onAccountReady(remoteUser);
            } else {
                setResultCodeAndNotifyFailure(-1);
            }
        } else {
            setResultCodeAndNotifyFailure(request.getApiResult().getCode());
        }
    }

    protected abstract void onOtherAccountLoginResult(LoginOtherAccountApi request);

    public abstract void onAccountReady(UserInfo userInfo);

    public void setCallback(AuthStateListener callback) {
        this.callback = callback;
    }

    /**
     * Reduces the outcome to 0 or -1, so any specific code is lost; setResultCodeAndNotify keeps
     * the code.
     */
    protected void notifyResult(boolean authorized) {
        if (callback != null) {
            int result = authorized ? 0 : -1;
            callback.onLoginResult(result);
        }
    }

    public boolean isFreshUser() {
        return freshUser;
    }

    public int getResultCode() {
        return resultCode;
    }

    protected void setResultCodeAndNotifyFailure(int resultCode) {
        this.resultCode = resultCode;
        notifyResult(false);
    }

    protected void startOtherAccountLogin(UserInfo user) {
        LoginOtherAccountApi request = new LoginOtherAccountApi(requestListener);
        // default token lifetime of 90 days, in seconds
        long period = 60*60*24*90L;
        try {
            // A missing or non-numeric expiresIn leaves the 90-day default in place.
            period = Long.valueOf(user.expiresIn);
        } catch (Exception e) {}
        request.addLoginParams(user.openId, user.accessToken, period, user.tokenFrom, getLoginSource(user.platform));
        currentRequest = request;
        request.dispatch();
    }

    protected void onLoginFailed() {
        notifyResult(false);
    }

    protected void setResultCodeAndNotify(int resultCode) {
        this.resultCode = resultCode;
        if (callback != null) {
            callback.onLoginResult(resultCode);
        }
    }

    public void startWellatroLogin(UserInfo account) {
        AccountLoginRequest accountLoginRequest = new AccountLoginRequest(requestListener);
        accountLoginRequest.setCredentials(account.username, account.password);
        currentRequest = accountLoginRequest;
        accountLoginRequest.dispatch();
    }
}
