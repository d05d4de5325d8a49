package unnamed;

import com.wellatro.zuqiu.HipuApplication;

import org.json.JSONObject;

/**
 * Reports an ad event; subclasses choose the endpoint.
 */
public abstract class EventLogApi extends BaseApi {

	private JSONObject response;
	
	public EventLogApi(String url, RequestCallback uiCallback, ApiCallback callback) {
		super(uiCallback, callback);
		config = new BaseServerConfig(url);
	}

	@Override
	protected void parseResponse(JSONObject response) {
		this.response = response;
	}

	public void addLandingParams(AdInfo adinfo, long cid, String url) {
		addEventParams(adinfo, "landing_page");
		config.addParam("cid", cid);
		config.addParam("url", url);
	}
	
	public void addEventParams(AdInfo adinfo, String event) {
		HipuApplication app = HipuApplication.getInstance();
		config.addParam("aid", adinfo.aid);
		config.addParam("eid", adinfo.eid);
		config.addParam("tid", adinfo.tid);
		config.addParam("net", HipuApplication.getInstance().networkName);
		config.addParam("event", event);
		config.addParam("imei", app.getImei());
		config.addParam("mac", app.getMac());
		config.addParam("template", adinfo.template);

		// The pn parameter is sent only for templates 1, 2 and 5.
		switch(adinfo.template) {
		case 1:
		case 2:
		case 5:
			config.addParam("pn", adinfo.pn);
			break;
		default:
			break;
		}
	}
	
}
