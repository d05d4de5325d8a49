/*
 * Posts a channel/delete request whose JSON body carries the ids queued by setChannelIds or
 * addChannelId, and reads back the ids the server reports as deleted. Ids accumulate in one array
 * across calls until the request is written. getDeletedChannels returns null until a reply
 * containing deleted_channels is parsed.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteChannelApi extends BaseApi {
	private final String TAG;
	JSONObject requestJson;
	JSONArray deletedChannels;
	String[] response;

	public DeleteChannelApi(RequestCallback callback) {
		this(callback, null);
	}

	public DeleteChannelApi(RequestCallback callback, ApiCallback apiCallback) {
		super(callback, apiCallback);
		this.TAG = DeleteChannelApi.class.getSimpleName();
		this.requestJson = new JSONObject();
		this.deletedChannels = new JSONArray();
		this.response = null;
		super.request = new BaseServerConfig("channel/delete");
		this.reportName = "delete-channel";
		super.request.setMethod("POST");
		this.usePost = true;
	}

	@Override
	protected void writeBody(OutputStream outputStream) {
		try {
			// Putting the key again replaces the previous value, so writing the body twice sends
			// the same array rather than nesting it.
			this.requestJson.put("deleted_channels", this.deletedChannels);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.error(TAG, "construct delete channel json request data failed.");
			return;
		}
		LogUtils.debug(this.TAG,
				"Post content: \n" + this.requestJson.toString());
		try {
			outputStream.write(this.requestJson.toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		// A reply without deleted_channels leaves response unchanged, so a previous result or null
		// remains.
		if ((jsonObject != null) && (jsonObject.has("deleted_channels")))
			try {
				JSONArray deletedArray = jsonObject
						.getJSONArray("deleted_channels");
				this.response = new String[deletedArray.length()];
				for (int i = 0; i < deletedArray.length(); i++)
					this.response[i] = deletedArray.getString(i);

			} catch (JSONException e) {
				e.printStackTrace();
				LogUtils.warn(this.TAG, "read deleted_channels failed");
			}
	}

	public void setChannelIds(String[] channelIds) {
		// A null array and null entries are skipped; duplicates are kept.
		if (channelIds != null)
			for (int i = 0; i < channelIds.length; i++)
				if (channelIds[i] != null)
					addChannelId(channelIds[i]);
	}

	public void addChannelId(String channelId) {
		this.deletedChannels.put(channelId);
	}

	public String[] getDeletedChannels() {
		return this.response;
	}
}
