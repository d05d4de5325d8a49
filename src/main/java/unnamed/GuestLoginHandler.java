/*
 * loginAsGuest builds a guest UserInfo whose username and password are both the device's guest id,
 * and sends it in a GuestCreateRequest. GuestLoginListener turns the response into a code for
 * setResultCodeAndNotify, which passes it to the callback set by the caller. onAccountReady reuses
 * the base account request, and the other result hooks do nothing.
 */
package unnamed;

import android.app.Activity;

/**
 * Creates a guest account for this device, then reports 0, -4 (guest id taken) or -1.
 */
public class GuestLoginHandler extends LoginHandler {
    RequestCallback guestListener = new GuestLoginListener(this);

    public GuestLoginHandler(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void createGuestAccount(String deviceId, boolean silent) {
        GuestCreateRequest request = new GuestCreateRequest(guestListener);
        request.setGuestCredentials(deviceId, silent);
        request.dispatch();
    }

    /**
     * accountType 0 marks a guest, which LoginFragment.startGuestLogin also checks.
     */
    private UserInfo buildGuestAccount() {
        UserInfo user = new UserInfo();
        user.username = DeviceIdentifier.getGuestId();
        user.password = user.username;
        user.accountType = 0;
        return user;
    }

    @Override
    protected void onLoginResult(int status) {
    }

    @Override
    protected void onOtherAccountLoginResult(LoginOtherAccountApi request) {
    }

    @Override
    public void onAccountReady(UserInfo user) {
        this.account = user;
        startWellatroLogin(user);
    }

    @Override
    protected void setResultCodeAndNotifyFailure(int resultCode) {
    }

    public void loginAsGuest(boolean silent) {
        this.account = buildGuestAccount();
        if (account == null) {
            notifyResult(false);
        } else {
            createGuestAccount(this.account.username, silent);
        }
    }

    @Override
    protected void setResultCodeAndNotify(int resultCode) {
        this.resultCode = resultCode;
        // Success goes through notifyResult(true), which sends 0. Any other code reaches the
        // callback unchanged through the base class, so -4 arrives at the fragment as -4.
        if (resultCode == 0) {
            notifyResult(true);
        } else {
            super.setResultCodeAndNotify(resultCode);
        }
    }
}
