/*
 * Application request callback that clears the login-in-progress flag on every result and on
 * cancel. It then dispatches on the request's type: account login, user-info fetch, other-account
 * login, preference save and topic list. Results update AppSession, the settings cache or the push
 * topics, and some failures restart login through HipuApplication.triggerLoginAgain.
 */
package unnamed;

import com.wellatro.zuqiu.HipuApplication;

public class ResponseCallback implements RequestCallback {

	final HipuApplication application;

	public ResponseCallback(HipuApplication application) {
		this.application = application;
	}

	@Override
    public void onStart(Request request) {
    }

	@Override
    public void onResult(Request request) {
		// Cleared before the type checks, so the flag is reset even for request types this
		// callback ignores.
		HipuApplication.setLoginInProgress(application, false);
		if ((request instanceof AccountLoginRequest)) {
			AccountLoginRequest loginResponse = (AccountLoginRequest) request;
			if (loginResponse.getStatus().isSuccess()) {
				int loginCode = loginResponse.getApiResult().getCode();
				// Code 31 clears the stored user, marks a package check pending and starts a new
				// login; code 0 announces the login.
				if (loginCode == 31) {
					AppSession.getInstance().setCurrentUser(null);
					HipuApplication.setPackageCheckPending(application, true);
					HipuApplication
							.triggerLoginAgain(application);
				}
				if (loginCode == 0) {
					ConfigStore.broadcast(ConfigKey.LOGIN);
				}
			}
		} else if ((request instanceof UserInfoResponse)) {
			UserInfoResponse userInfoResponse = (UserInfoResponse) request;
			AppSession.getInstance().userInfo = userInfoResponse
					.getUserInfo();
		} else if ((request instanceof LoginOtherAccountApi)) {
			LoginOtherAccountApi otherAccountLogin = (LoginOtherAccountApi) request;
			if (otherAccountLogin.getStatus().isSuccess()) {
				if (otherAccountLogin.getApiResult().isSuccess()) {
					UserInfo user = otherAccountLogin.getUser();
					if (user != null) {
						AppSession.getInstance().setCurrentUser(user);
					}
				} else if (application.isNetworkAvailable()){
					HipuApplication.triggerLoginAgain(application);
				}
			}
		} else {
			if ((request instanceof PreferenceResponse)) {
				// Cleared before the status is checked, so a failed save also ends the pending
				// state; the task key is then saved on success or cleared on failure.
				HipuApplication.setPendingOperationsRunning(application, false);
				PreferenceResponse preferenceResponse = (PreferenceResponse) request;
				if (preferenceResponse.getStatus().isSuccess())
					CacheManager.saveSettings(preferenceResponse.getTask().key);
				else
					CacheManager.clearSettings(preferenceResponse
							.getTask().key);
			}
			if ((request instanceof TopicListResponse)) {
				TopicListResponse topicListResponse = (TopicListResponse) request;
				if (topicListResponse.getStatus().isSuccess()
						&& topicListResponse.getApiResult().isSuccess()) {
					String[] topics = topicListResponse
							.getTopics();
					application.updatePushTopics(topics);
				}
			}
		}
	}

	@Override
    public void onCancel() {
		// Cancel clears the flag too, so a cancelled login does not leave it set.
		HipuApplication.setLoginInProgress(application, false);
    }
};
