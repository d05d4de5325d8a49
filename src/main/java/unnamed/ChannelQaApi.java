/*
 * Sends a POST to home/channel-qa whose body is a form field holding URL-encoded JSON, and parses
 * the reply's questions array into Channel objects. Callers call setBody before the request runs,
 * because writeBody writes the stored body as it is. After the response arrives, getQuestions
 * returns the parsed list.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelQaApi extends BaseApi {
	private static final String TAG = ChannelQaApi.class.getSimpleName();
	public LinkedList questions;
	String body;

	public ChannelQaApi(RequestCallback callback) {
		this(callback, null);
	}

	public ChannelQaApi(RequestCallback callback, ApiCallback apiCallback) {
		super(callback, apiCallback);
		this.questions = null;
		this.body = null;
		this.request = new BaseServerConfig("home/channel-qa");
		this.reportName = "channel-qa";
		this.request.setMethod("POST");
		this.usePost = true;
	}

	@Override
	protected void writeBody(OutputStream outputStream) {
		try {
			outputStream.write(body.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		// A null response, or a missing questions key (getJSONArray throws), leaves questions
		// unchanged; null items from Channel.fromJson are skipped.
		if (jsonObject != null)
			try {
				JSONArray jsonChannels = jsonObject
						.getJSONArray("questions");
				if (jsonChannels != null) {
					this.questions = new LinkedList();
					for (int i = 0; i < jsonChannels.length(); i++) {
						Channel item = Channel.fromJson(jsonChannels
								.getJSONObject(i));
						if (item != null)
							this.questions.add(item);

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Builds data=<encoded JSON>; if UTF-8 encoding fails, the unencoded JSON text is used
	 * instead.
	 */
	public void setBody(JSONObject json) {
		String content = json.toString();
		LogUtils.debug(TAG, "content:\n" + content);
		try {
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.body = ("data=" + content);
	}

	public LinkedList getQuestions() {
		return this.questions;
	}
}
