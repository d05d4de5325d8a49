package unnamed;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channels the current user has booked, in the server's order.
 */
public class BookedChannelSet {

	/**
	 * Final, so setChannels refills this same list in place.
	 */
	private final LinkedList<Channel> channels = new LinkedList<Channel>();
	// The user the set was made for.
	public int userId = -1;

	/**
	 * This is the live list, not a copy. Changes through the set show in it.
	 */
	public synchronized LinkedList<Channel> getChannels() {
		return channels;
	}

	// Keeps the channels (id and name) in the preferences.
	public synchronized void save() {
		JSONArray items = new JSONArray();
		for (Channel channel : channels) {
			JSONObject item = new JSONObject();
			try {
				item.put("channel_id", channel.id);
				item.put("name", channel.name);
			} catch (JSONException e) {
				// An entry that can't be written is skipped, and the rest are still saved.
				continue;
			}
			items.put(item);
		}
		Preferences.putString("booked_channels", items.toString());
	}

	public synchronized void setChannels(List list) {
		channels.clear();
		channels.addAll(list);
	}

	// Replaces the booked channel with the same id by this fresher copy.
	public synchronized void updateChannel(Channel channel) {
		// Every booked entry with that id is replaced. A channel with a null id never matches.
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).id != null && channels.get(i).id.equals(channel.id)) {
				channels.set(i, channel);
			}
		}
	}

	public synchronized int size() {
		return channels.size();
	}

	/**
	 * A null id never matches, so contains(null) is always false.
	 */
	public synchronized boolean contains(String id) {
		for (Channel channel : channels) {
			if (channel.id != null && channel.id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	// Adds the channels not booked yet, keeping their order.
	public synchronized void addChannels(List list) {
		for (Object o : list) {
			Channel channel = (Channel) o;
			if (!contains(channel.id)) {
				channels.add(channel);
			}
		}
	}

	public synchronized Channel findChannel(String id) {
		for (Channel channel : channels) {
			if (channel.id != null && channel.id.equals(id)) {
				return channel;
			}
		}
		return null;
	}

	// Drops the news kept with the channel; it is fetched again when shown.
	public synchronized void clearCachedNews(Channel channel) {
		channel.newsList = null;
		channel.lastUpdateTime = 0;
	}

	public synchronized void addChannel(Channel channel) {
		if (!contains(channel.id)) {
			channels.add(channel);
		}
	}

	/**
	 * This matches by name, unlike contains, which matches by id.
	 */
	public synchronized boolean isBooked(String name) {
		for (Channel channel : channels) {
			if (channel.name != null && channel.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	public synchronized Channel getByName(String name) {
		for (Channel channel : channels) {
			if (channel.name != null && channel.name.equals(name)) {
				return channel;
			}
		}
		return null;
	}

	public synchronized void removeChannel(String id) {
		// Only the first channel with that id is removed. An unknown id does nothing.
		Channel channel = findChannel(id);
		if (channel != null) {
			channels.remove(channel);
		}
	}
}
