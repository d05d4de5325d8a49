/*
 * Login choice screen hosted in UserGuideActivity. Each button starts one flow (Weibo, Xiaomi, QQ,
 * guest or account login), stores its handler in currentLogin and registers the fragment as that
 * handler's AuthStateListener. onLoginResult reacts according to the handler's type, and
 * onActivityResult routes results back to the Weibo or Xiaomi handler, or finishes after account
 * login. onDestroy detaches the handler and drops any pending finish step.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;
import com.wellatro.zuqiu.ui.settings.LoginActivity;

import java.util.UUID;

public class LoginFragment extends Fragment implements View.OnClickListener, AuthStateListener {
    private static final String TAG = UserGuideActivity.class.getSimpleName();
    View rootView = null;
    /**
     * Shown when a flow starts and hidden on its result; LoginFinishRunnable also hides it.
     */
    ProgressBar progressBar = null;
    int loginFlag = 0;
    boolean hasShared = false;
    /**
     * Handler of the most recently started flow. Its type decides how onLoginResult and
     * onActivityResult react, and LoginFinishRunnable reads its fresh-user flag.
     */
    LoginHandler currentLogin = null;
    UserGuideActivity activity = null;
    Handler handler = new Handler();
    boolean guestClicked = false;

    private void startQqLogin() {
        progressBar.setVisibility(View.VISIBLE);
        QqLoginHelper qqflow = new QqLoginHelper(activity);
        qqflow.setCallback(this);
        qqflow.startQqLogin();
        currentLogin = qqflow;
        Analytics.logEvent(activity, "qq_login");
    }

    /**
     * Runs LoginFinishRunnable 250 ms later on the fragment's handler; onDestroy removes it if the
     * fragment is destroyed first.
     */
    private void scheduleFinish() {
        handler.postDelayed(new LoginFinishRunnable(this), 250L);
    }

    /**
     * Asks AccountSettings to share the app message and image to Weibo, and logs an event only
     * when that call returns true.
     */
    private void shareAppToWeibo() {
        if (AccountSettings.shareToWeibo(HipuApplication.getInstance().getString(R.string.share_app_message) + "http://www.newsapp.example/l/download",
                "http://www.newsapp.example/img/app_share.jpg", null)) {
            Analytics.onEvent("sendSinaWeiboAfterLogin");
        }
    }

    private void onWeiboLogin() {
        progressBar.setVisibility(View.VISIBLE);
        SessionUtils sessionUtils = new SessionUtils(activity);
        sessionUtils.setCallback(this);
        sessionUtils.login(0);
        currentLogin = sessionUtils;
        Analytics.logEvent(activity, "weibo_login");
    }

    private void onXiaomiLogin() {
        progressBar.setVisibility(View.VISIBLE);
        XiaomiTokenLogin xiaomiTokenLogin = new XiaomiTokenLogin(activity);
        xiaomiTokenLogin.setCallback(this);
        xiaomiTokenLogin.startXiaomiLogin();
        currentLogin = xiaomiTokenLogin;
        Analytics.logEvent(activity, "xiaomi_login");
    }

    /**
     * Enters the app directly when the session user already has an id above 0, such as an earlier
     * guest. Otherwise it creates a guest account and waits for onLoginResult.
     */
    public void startGuestLogin() {
        UserInfo current = AppSession.getInstance().getCurrentUser();
        // Assumes a current user is always present. A non-guest user is logged out, leaving a blank
        // user in the session, so the check below reads the session's user.
        if (current.accountType != 0) {
            current.logout();
            AppSession.getInstance().setCurrentUser(null);
        }
        Analytics.logEvent(activity, "enter_as_guest");
        if (AppSession.getInstance().getCurrentUser().userId > 0) {
            activity.enterApp();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            GuestLoginHandler guestLoginHandler = new GuestLoginHandler(activity);
            guestLoginHandler.setCallback(this);
            guestLoginHandler.loginAsGuest(false);
            currentLogin = guestLoginHandler;
        }
    }

    @Override
    public void onLoginResult(int resultCode) {
        // Services start only after a successful login and only when push is enabled, whichever
        // flow produced the login.
        if (resultCode == 0 && HipuApplication.getInstance().enablePush)
            HipuApplication.getInstance().initServices();

        // For third-party flows, success waits briefly before finishing, shares the app and clears
        // the device's guest id because an account now exists. Failure hides the spinner and shows
        // a toast unless the code is -2.
        if (currentLogin != null && (currentLogin instanceof XiaomiTokenLogin || currentLogin instanceof SessionUtils
                || currentLogin instanceof QqLoginHelper)) {
            if (resultCode == 0) {
                scheduleFinish();
                shareAppToWeibo();
                DeviceIdentifier.clearGuestId();
            } else {
                progressBar.setVisibility(View.GONE);
                if (resultCode != -2)
                    Toast.makeText(getActivity(), R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (currentLogin != null && currentLogin instanceof GuestLoginHandler) {
            // In the guest flow, success completes login at once, without the delay or the
            // fresh-user check used on the third-party path.
            progressBar.setVisibility(View.GONE);
            if (resultCode == 0) {
                this.activity.onLoginComplete();
            } else {
                // -4 means the guest id was already taken (see GuestLoginHandler), so it is
                // cleared before the next attempt.
                if (resultCode == -4)
                    DeviceIdentifier.clearGuestId();
                // Nothing is in flight any more, so the guest button may be tapped again.
                guestClicked = false;
                Toast.makeText(this.activity, R.string.communication_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 matches the request code used in onWellatroLogin.
        if (111 == requestCode && resultCode == Activity.RESULT_OK) {
            Analytics.onEvent(this.activity, "wellatroLoginSuccess");
            this.activity.onLoginComplete();
        } else if (requestCode == 32973) {
            // Only an OK result is passed on to the Weibo handler. A cancel or failure is handled
            // here with a toast and by hiding the spinner, since the handler never sees it.
            if (resultCode == Activity.RESULT_OK) {
                if (currentLogin != null && currentLogin instanceof SessionUtils) {
                    ((SessionUtils) currentLogin).handleActivityResult(requestCode, resultCode, data);
                }
            } else {
                ToastUtils.showToast(activity, R.string.operation_fail);
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else if (RequestCodes.xiaomiRequestCode == requestCode && currentLogin != null && currentLogin instanceof XiaomiTokenLogin) {
            ((XiaomiTokenLogin) currentLogin).onAuthResult(resultCode, data != null ? data.getExtras() : null);
        }
    }

    @Override
    public void onClick(View view) {
        // Account login shows no spinner because it hands off to LoginActivity and finishes in
        // onActivityResult.
        if (view.getId() == R.id.btnWellatroLogin) {
            onWellatroLogin();
        } else if (view.getId() == R.id.btnGuestLogin) {
            // Ignores repeat taps until onResume or a failed creation clears the flag, so guest
            // creation is not started twice.
            if (!guestClicked) {
                guestClicked = true;
                startGuestLogin();
            }
        } else if (view.getId() == R.id.btnWeiboLogin) {
            progressBar.setVisibility(View.VISIBLE);
            onWeiboLogin();
        } else if (view.getId() == R.id.btnXiaomiLogin) {
            progressBar.setVisibility(View.VISIBLE);
            onXiaomiLogin();
        } else if (view.getId() == R.id.btnQQLogin){
            startQqLogin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The host is cast to UserGuideActivity, so any other host throws ClassCastException. The
        // result paths rely on its showNewUserGuide, onLoginComplete and enterApp.
        rootView = inflater.inflate(R.layout.guide_login_layout, container, false);
        activity = (UserGuideActivity) getActivity();
        Analytics.onEvent(activity, "enterUserGuidePage");
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rootView.findViewById(R.id.btnWeiboLogin).setOnClickListener(this);
        rootView.findViewById(R.id.btnXiaomiLogin).setOnClickListener(this);
        rootView.findViewById(R.id.btnWellatroLogin).setOnClickListener(this);
        rootView.findViewById(R.id.btnGuestLogin).setOnClickListener(this);
        rootView.findViewById(R.id.btnQQLogin).setOnClickListener(this);
        Analytics.onEvent(getActivity(), "PageLoginSelectFragment");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The finish step reads currentLogin, so it is dropped with it.
        handler.removeCallbacksAndMessages(null);
        if (currentLogin != null) {
            // With the callback cleared, notifyResult on a late result does nothing, so it cannot
            // reach this fragment's destroyed views.
            currentLogin.setCallback(null);
            currentLogin = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen, for example from LoginActivity, re-enables the guest button.
        guestClicked = false;
    }

    /**
     * Opens LoginActivity for username and password login. It passes a fresh page id that is also
     * set as the app's current page, and starts the activity through the host activity.
     */
    public void onWellatroLogin() {
        Intent accountLoginIntent = new Intent(activity, LoginActivity.class);
        accountLoginIntent.putExtra("from", "Guide");
        String PID = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(PID);
        accountLoginIntent.putExtra("uuid", PID);
        activity.startActivityForResult(accountLoginIntent, 111);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        Analytics.logEvent(activity, "email_login");
    }
}
