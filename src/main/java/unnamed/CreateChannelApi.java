/*
 * Posts a channel/create request whose JSON body lists the channels to create, built according to
 * the mode chosen by the last setter: channel ids from setChannelParams, or a single word channel
 * from setWordParams. writeBody turns the stored parameters into a created_channels array plus an
 * optional position. onResult parses the server's created_channels reply into Channel objects for
 * getChannels. The setters must run before the request is written, because writeBody reads the
 * fields at send time.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateChannelApi extends BaseApi {
	private static final String TAG = CreateChannelApi.class.getSimpleName();
	private CreateChannelMode mode;
	String position;
	private String[] channelIds;
	private String word;
	private String wordId;
	private String[] words;
	LinkedList channels;

	public CreateChannelApi(RequestCallback callback) {
		super(callback, null);
		position = null;
		channels = null;
		mode = CreateChannelMode.BY_CHANNEL;
		request = new BaseServerConfig("channel/create");
		reportName = "create-channel";
		request.setMethod("POST");
		usePost = true;
	}

	/**
	 * Yields a one-element array: a channel named after word, whose selected_words holds one token
	 * entry only when word is non-empty; a JSONException leaves the array empty.
	 */
	private JSONArray buildWordChannelsJson() {
		JSONArray createdChannelArray = new JSONArray();
		try {
			JSONObject chn = new JSONObject();
			chn.put("name", this.word);
			JSONArray wordsJson = new JSONArray();
			if (!(TextUtils.isEmpty(this.word))) {
				JSONObject wordJson = new JSONObject();
				wordJson.put("display", this.word);
				wordJson.put("type", "token");
				wordJson.put("word_id", this.wordId);
				wordsJson.put(wordJson);
			}
			chn.put("selected_words", wordsJson);
			createdChannelArray.put(chn);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.debug(TAG,
					"create word json for new channel failed");
		}
		return createdChannelArray;
	}

	/**
	 * Builds one channel entry per non-empty string in words, or returns null when words is unset;
	 * BOTH mode checks that null to send the channel ids alone.
	 */
	private JSONArray buildWordJson() {
		JSONArray createdChannelArray;
		if (this.words == null) {
			createdChannelArray = null;
		} else {
			createdChannelArray = new JSONArray();
			try {
				for (int i = 0; i < this.words.length; i++) {
					String word = this.words[i];
					if (TextUtils.isEmpty(word)) {
						continue;
					}
					JSONObject chn = new JSONObject();
					chn.put("name", word);
					JSONArray wordsJson = new JSONArray();
					if (!(TextUtils.isEmpty(this.word))) {
						JSONObject wordJson = new JSONObject();
						wordJson.put("display", word);
						wordJson.put("type", "token");
						wordJson.put("word_id", word);
						wordsJson.put(wordJson);
					}
					chn.put("selected_words", wordsJson);
					createdChannelArray.put(chn);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtils.debug(TAG,
						"create word json for new channel failed");
			}
		}
		return createdChannelArray;
	}

	private JSONArray buildChannelJson() {
		JSONArray arr = new JSONArray();
		try {
			// Blank ids are skipped, so {"a", "", "b"} yields two entries.
			for (int i = 0; i < this.channelIds.length; i++) {
				if (TextUtils.isEmpty(this.channelIds[i])) {
					continue;
				}
				JSONObject obj = new JSONObject();
				obj.put("channel_id", this.channelIds[i]);
				arr.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.debug(TAG,
					"build create channel json data failed");
		}
		return arr;
	}

	@Override
	protected void writeBody(OutputStream os) {
		JSONObject obj = new JSONObject();
		try {
			switch (mode) {
			case BY_CHANNEL:
				obj.put("created_channels", buildChannelJson());
				break;
			case BY_WORD:
				obj.put("created_channels", buildWordChannelsJson());
				break;
			// Merges both lists: word entries are appended after the channel entries, and an empty
			// word list leaves the channel list as it is.
			case BOTH:
				JSONArray chsJson = buildChannelJson();
				JSONArray wordsJson = buildWordJson();
				if (chsJson == null) {
					obj.put("created_channels", wordsJson);
				} else if (wordsJson == null) {
					obj.put("created_channels", chsJson);
				} else if (wordsJson.length() > 0) {
					for (int i = 0; i < wordsJson.length(); i++) {
						chsJson.put(wordsJson.get(i));
					}
					obj.put("created_channels", chsJson);
					break;
				} else {
					obj.put("created_channels", chsJson);
				}
				break;
				
			default:
				break;
			}
			

			// position is sent only when non-empty; a JSONException above is swallowed, and
			// whatever was already put is still written.
			if (!(TextUtils.isEmpty(this.position))) {
				obj.put("position", this.position);
			}
		} catch (JSONException e) {
		}

		String content = obj.toString();
		LogUtils.debug("createchannelapi", "request:\n"
				+ content);
		try {
			os.write(content.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches to BY_WORD; the word becomes both the channel name and the token display.
	 */
	public void setWordParams(String word, String wordId, String position) {
		this.word = word;
		this.wordId = wordId;
		this.position = position;
		this.mode = CreateChannelMode.BY_WORD;
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		if (jsonObject != null)
			try {
				JSONArray jsonChannels = jsonObject
						.getJSONArray("created_channels");
				int length = 0;
				if (jsonChannels != null) {
					length = jsonChannels.length();
				}
				this.channels = new LinkedList();
				// Entries are added as Channel.fromJson returns them; a missing created_channels
				// key throws before the reset and leaves channels at its previous value.
				for (int j = 0; j < length; j++) {
					this.channels.add(Channel.fromJson((JSONObject) jsonChannels
							.get(j)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtils.warn(TAG,
						"parse user channels failed");
			}

	}

	public void setChannelParams(String[] channelIds, String position) {
		this.channelIds = channelIds;
		this.mode = CreateChannelMode.BY_CHANNEL;
		this.position = position;
		// count channel bookings, the stored value never goes above 3
		int count = Preferences.getInt("book_chn_count", 0);
		// Increments the stored booking count up to 3: 0 becomes 1, 2 becomes 3, and 3 is written
		// back as 3.
		if (count < 3) {
			++count;
		}
		if (count < 4) {
			Preferences.putInt("book_chn_count", count);
		}
	}

	public LinkedList getChannels() {
		return channels;
	}
}
