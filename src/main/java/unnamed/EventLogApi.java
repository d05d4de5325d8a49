/*
 * Base for ad event log requests: a subclass passes its endpoint, callers then add event
 * parameters before sending, and the raw reply is kept without being parsed.
 */
package unnamed;

import com.wellatro.zuqiu.HipuApplication;

import org.json.JSONObject;

public abstract class EventLogApi extends BaseApi {

	private JSONObject response;
	
	public EventLogApi(String url, RequestCallback uiCallback, ApiCallback callback) {
		super(uiCallback, callback);
		request = new BaseServerConfig(url);
	}

	@Override
	protected void onResult(JSONObject response) {
		this.response = response;
	}

	/**
	 * Landing-page events send the common event fields plus the clicked cid and url.
	 */
	public void addLandingParams(AdInfo adinfo, long cid, String url) {
		addEventParams(adinfo, "landing_page");
		request.putLong("cid", cid);
		request.putString("url", url);
	}
	
	public void addEventParams(AdInfo adinfo, String event) {
		HipuApplication app = HipuApplication.getInstance();
		request.putLong("aid", adinfo.aid);
		request.putString("eid", adinfo.eid);
		request.putString("tid", adinfo.tid);
		request.putString("net", HipuApplication.getInstance().networkName);
		request.putString("event", event);
		request.putString("imei", app.getImei());
		request.putString("mac", app.getMacAddress());
		request.putInt("template", adinfo.template);

		// Only templates 1, 2 and 5 also send pn.
		switch(adinfo.template) {
		case 1:
		case 2:
		case 5:
			request.putString("pn", adinfo.pn);
			break;
		default:
			break;
		}
	}
	
}
