package unnamed;

import com.wellatro.zuqiu.HipuApplication;

import org.json.JSONObject;

/**
 * Tells the server this device's push token and whether push is on (push/bind-token).
 */
public class PushBindRequest extends BaseApi {

	public PushBindRequest(RequestCallback requestCallback) {
		super(requestCallback, null);
		request = new BaseServerConfig("push/bind-token");
		// The token sent is the app's unique id.
		request.putString("token", HipuApplication.getInstance().getUniqueId());
		reportName = "bind-token";
	}

	/**
	 * If this is never called, no "enable" field is sent.
	 */
	public void setEnabled(boolean enabled) {
		request.putBoolean("enable", enabled);
	}

	@Override
	protected void onResult(JSONObject json) {
	}
}
