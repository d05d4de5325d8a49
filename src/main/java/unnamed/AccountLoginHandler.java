/*
 * Logs in with a known username and password: onAccountReady flags the user as coming from account
 * login and hands it to the base class's account request, while the other result hooks do nothing.
 */
package unnamed;

import android.app.Activity;

public class AccountLoginHandler extends LoginHandler {

    public AccountLoginHandler(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onLoginResult(int resultCode){
    }

    @Override
    protected void onOtherAccountLoginResult(final LoginOtherAccountApi request) {

    }

    @Override
    public void onAccountReady(UserInfo user) {
        this.account = user;
        this.account.fromAccountLogin = true;
        startWellatroLogin(user);
    }
}
