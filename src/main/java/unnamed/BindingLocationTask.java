/*
 * Sends latitude and longitude to user/binding-location as their float text in the query; the
 * reply is not parsed beyond BaseApi's result.
 */
package unnamed;

import org.json.JSONObject;

public class BindingLocationTask extends BaseApi {

	public BindingLocationTask(final RequestCallback requestCallback) {
		this(requestCallback, null);
	}

	public BindingLocationTask(final RequestCallback requestCallback, ApiCallback callback) {
		super(requestCallback, callback);
		reportName = "binding-location";
		request = new BaseServerConfig("user/binding-location");
	}

	public void putLocation(float latitude, float longitude) {
		request.putFloat("latitude", latitude);
		request.putFloat("longitude", longitude);

	}

	@Override
	protected void onResult(JSONObject json) {

	}

}
