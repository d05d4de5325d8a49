/*
 * Requests the channel/user-channels endpoint when load is called and turns the answer's
 * user_channels array into Channel objects. Each onResult replaces both channels and nextCursor,
 * so getChannels and getNextCursor return null until a first answer has been parsed.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the signed-in user's booked channels (channel/user-channels).
 */
public class ChannelLoader extends BaseApi {

    LinkedList channels = null;
    // The answer's next_cursor: null on the last page.
    private String nextCursor = null;

    public ChannelLoader(final RequestCallback requestCallback) {
        super(requestCallback, null);

        request = new BaseServerConfig("channel/user-channels");
        reportName = "user-channels";
    }

    public void load() {
        dispatch();
    }

    @Override
    protected void onResult(JSONObject json) {
        // The list is new for each answer, so an answer without user_channels gives an empty list
        // rather than the previous page.
        channels = new LinkedList();
        // The null fallback keeps nextCursor null when the key is missing.
        nextCursor = json.optString("next_cursor", null);
        JSONArray ar = json.optJSONArray("user_channels");
        if (ar != null) {
            for (int i = 0; i < ar.length(); ++i) {
                final Channel ci = Channel.fromJson(ar.optJSONObject(i));
                if (ci != null) {
                    channels.add(ci);
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public LinkedList getChannels() {
        return channels;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
