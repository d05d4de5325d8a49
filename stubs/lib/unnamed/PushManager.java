// Stand-in for the push service's client SDK (registration, topics, tags, aliases). There is no push
// server here: it keeps the registration and the subscribed topics in memory and delivers nothing.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

	private static String registeredAppId = null;
	private static final List<String> topics = new ArrayList<String>();

	public static synchronized void register(Context context, String appId, String appKey) {
		registeredAppId = appId;
		AppEventHub.log("push registered: " + appId);
	}

	public static synchronized void unregister(Context context) {
		registeredAppId = null;
		topics.clear();
	}

	public static synchronized List<String> getTopics(Context context) {
		return new ArrayList<String>(topics);
	}

	public static synchronized void subscribe(Context context, String topic, String category) {
		if (registeredAppId != null && !topics.contains(topic)) {
			topics.add(topic);
		}
	}

	public static synchronized void unsubscribe(Context context, String topic, String category) {
		topics.remove(topic);
	}

	public static synchronized void resetTags(Context context, String category) {
		topics.clear();
	}

	public static synchronized void clearAliases(Context context, String category) {
		AppEventHub.log("push aliases cleared");
	}
}
