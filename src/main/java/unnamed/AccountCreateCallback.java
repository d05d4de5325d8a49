/*
 * Handles the result of a guest-account creation. It clears the service's creatingAccount flag and
 * broadcasts com.wellatro.create_account with a success extra. On result 0 it also schedules the
 * service alarm and binds the push token.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.HipuService;

public class AccountCreateCallback implements AuthStateListener {

	final HipuService service;

	public AccountCreateCallback(HipuService service) {
		this.service = service;
	}

	@Override
    public void onLoginResult(int resultCode) {

		service.creatingAccount = false;

		Intent intent = new Intent("com.wellatro.create_account");
		if (resultCode == 0) {
			LogUtils.debug(HipuService.getTag(), "create guest account success");
			intent.putExtra("success", true);
			HipuApplication.getInstance().scheduleServiceAlarm();
			HipuApplication.getInstance().bindPushToken();
		} else if (resultCode == -4) {
			intent.putExtra("success", false);
			LogUtils.debug(HipuService.getTag(),
					"create guest account exist, clear it");
		} else {
			intent.putExtra("success", false);
			LogUtils.debug(HipuService.getTag(), "create guest account failed");
		}
		service.sendBroadcast(intent);

	}
};
