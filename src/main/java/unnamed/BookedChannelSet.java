package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * The channels the current user has booked, in the server's order.
 */
public class BookedChannelSet {

	private final LinkedList<ChannelItem2> channels = new LinkedList<ChannelItem2>();

	public synchronized void setChannels(List list) {
		channels.clear();
		channels.addAll(list);
	}

	// Replaces the booked channel with the same id by this fresher copy.
	public synchronized void updateChannel(ChannelItem2 channel) {
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).id != null && channels.get(i).id.equals(channel.id)) {
				channels.set(i, channel);
			}
		}
	}
}
