/*
 * Runs shortly after a successful third-party login. It hides the spinner, then shows the new-user
 * guide only when the handler flagged a fresh user and the session user's status is 0; in every
 * other case it completes login.
 */
package unnamed;

import android.view.View;

class LoginFinishRunnable implements Runnable {
    final LoginFragment fragment;

    LoginFinishRunnable(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressBar.setVisibility(View.GONE);
        if (fragment.currentLogin.isFreshUser()) {
            if (AppSession.getInstance().getCurrentUser().userStatus == 0)
                fragment.activity.showNewUserGuide();
            else
                fragment.activity.onLoginComplete();
        } else {
            fragment.activity.onLoginComplete();
        }
    }
}
