/*
 * Fetches recommended channels from one of three endpoints picked by apiType and parses the
 * reply's channels array into Channel objects.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendChannelApi extends BaseApi {
	private static final String TAG  = RecommendChannelApi.class.getSimpleName();
	String[] urls;
	private String position;
	LinkedList channels;
	private int type;

	public RecommendChannelApi(RequestCallback callback, int apiType,
			String position) {
		this(callback, null, apiType);
		this.type = apiType;
		if (position == null) {
			return;
		}
		// position is sent only for apiType 0, and only when it is non-null.
		if (apiType == 0)
			this.request.putString("position", position);
	}

	public RecommendChannelApi(RequestCallback uiCallback,
			ApiCallback apiCallback, int apiType) {
		super(uiCallback, apiCallback);
		// apiType indexes this table, so 0, 1 and 2 pick the three paths in order, and any other
		// value throws ArrayIndexOutOfBoundsException; the chosen path also serves as the report
		// name.
		this.urls = new String[] { "channel/recommend-channel",
				"channel/most-popular-channel", "home/channel-for-weibo" };
		this.position = null;
		this.channels = null;
		this.type = 0;
		this.request = new BaseServerConfig(this.urls[apiType]);
		this.reportName = this.urls[apiType];
	}

	public void setNum(int num) {
		this.request.putInt("num", num);
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		// The list is reset before parsing, so a failed parse leaves it empty or partly filled
		// rather than null; null items are skipped.
		this.channels = new LinkedList();
		try {
			JSONArray jsonChannels = jsonObject.getJSONArray("channels");
			for (int i = 0; i < jsonChannels.length(); i++) {
				Channel item = Channel
						.fromJson(jsonChannels.getJSONObject(i));
				if (item != null)
					this.channels.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public LinkedList getChannels() {
		return this.channels;
	}

	public String getPosition() {
		return this.position;
	}
}
