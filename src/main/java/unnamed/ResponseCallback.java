package unnamed;

import com.wellatro.zuqiu.HipuApplication;

public class ResponseCallback implements DataListener {

	final HipuApplication application;

	public ResponseCallback(HipuApplication application) {
		this.application = application;
	}

	@Override
    public void onStart(ApiRequest request) {
    }

	@Override
    public void onResponse(ApiRequest request) {
		// Any response clears the login flag, including those unrelated to login.
		HipuApplication.setLoginInProgress(application, false);
		if ((request instanceof LoginResponse)) {
			LoginResponse loginResponse = (LoginResponse) request;
			if (loginResponse.getStatus().isSuccess()) {
				int loginCode = loginResponse.getHeader().getCode();
				// Code 31 clears the stored user, marks a package check pending and starts a new
				// login; code 0 opens the login screen instead.
				if (loginCode == 31) {
					AccountManager2.getInstance().setUserInfo(null);
					HipuApplication.setPackageCheckPending(application, true);
					HipuApplication
							.triggerLoginAgain(application);
				}
				if (loginCode == 0) {
					LoginNavigator.navigate(NavigationTarget.LOGIN);
				}
			}
		} else if ((request instanceof UserInfoResponse)) {
			UserInfoResponse userInfoResponse = (UserInfoResponse) request;
			// Assigned without a null check, so a missing user info clears the stored one.
			AccountManager2.getInstance().userInfo = userInfoResponse
					.getUserInfo();
		} else if ((request instanceof ChannelResponse)) {
			ChannelResponse channelResponse = (ChannelResponse) request;
			if (channelResponse.getStatus().isSuccess()) {
				if (channelResponse.getHeader().isSuccess()) {
					ChannelData cd = channelResponse.getUser();
					if (cd != null) {
						AccountManager2.getInstance().setChannelData(cd);
					}
				} else if (application.isNetworkAvailable()){
					HipuApplication.triggerLoginAgain(application);
				}
			}
		} else {
			// Preference and topic responses are checked independently, so a request matching both
			// runs both branches.
			if ((request instanceof PreferenceResponse)) {
				HipuApplication.setPendingOperationsRunning(application, false);
				PreferenceResponse preferenceResponse = (PreferenceResponse) request;
				if (preferenceResponse.getStatus().isSuccess())
					CacheManager.saveSettings(preferenceResponse.getPreferences().b);
				else
					CacheManager.clearSettings(preferenceResponse
							.getPreferences().b);
			}
			if ((request instanceof TopicListResponse)) {
				TopicListResponse topicListResponse = (TopicListResponse) request;
				if (topicListResponse.getStatus().isSuccess()
						&& topicListResponse.getHeader().isSuccess()) {
					String[] topics = topicListResponse
							.getTopics();
					application.updatePushTopics(topics);
				}
			}
		}
	}

	@Override
    public void onCancel() {
		HipuApplication.setLoginInProgress(application, false);
    }
};
