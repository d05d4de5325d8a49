/*
 * Runnable that, when a Xiaomi account is found, requests an access token through XiaomiAuthUtil.
 * On error code 0 it stores the returned user id under "mid" in Preferences and logs it to
 * analytics. Whether or not that succeeds, it then starts ReportService with ReportService.action.
 */
package unnamed;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.auth.XiaomiAuthUtil;
import com.wellatro.zuqiu.ReportService;

public class ReportTask  implements Runnable{
	
	final ReportService service;

	private ReportTask(ReportService service) {
		this.service = service;
	}

	public ReportTask(ReportService service, ReportTaskAccess access) {
		this(service);
	}
	
	@Override
    public void run() {
		
		Account account = AccountProvider.findXiaomiAccount(service);
		if (account != null) {
			Bundle bundle = new Bundle();

			// client id at Xiaomi, to be filled in
			bundle.putString("extra_client_id", String
					.valueOf(0L));
			bundle.putString("extra_redirect_uri",
					"http://www.newsapp.example");
			// Add the scope which you want to request.
			bundle.putString("extra_scope", "3");
			bundle = XiaomiAuthUtil.getAccessToken(
					service, account, bundle);

			// A null bundle or a nonzero extra_error_code skips storing the id; the service is
			// still started below.
			if ((bundle != null)
					&& (bundle.getInt("extra_error_code") == 0)) {

				String userId = bundle.getString("extra_user_id");
				LogUtils.info(ReportService.getTag(), "report xiaomi id:" + userId);
				Preferences.putString("mid", userId);
				Analytics.logEvent(service, "mid", userId);
			}
		}
		
		Intent serviceIntent = new Intent(service, ReportService.class);
		serviceIntent.setAction(ReportService.action);
		service.startService(serviceIntent);
    }
}
