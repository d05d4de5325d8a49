package unnamed;

import java.util.LinkedList;

/**
 * Offline download state shared by the settings screen, the sidebar and OfflineDownloadService.
 */
public class OfflineManager {
	private static OfflineManager instance = null;

	public LinkedList channels = new LinkedList();
	public boolean pendingRestart = false;
	public int totalProgress = 0;
	/**
	 * volatile so that a change made on one thread is seen by readers on other threads.
	 */
	private volatile boolean running = false;

	/**
	 * synchronized so that two first calls can't create two instances.
	 */
	public static synchronized OfflineManager getInstance() {
		if (instance == null) {
			instance = new OfflineManager();
		}
		return instance;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void addChannel(String channelId) {
		// Added already chosen, with no name. Duplicate ids are not checked.
		OfflineChannel channel = new OfflineChannel(channelId, null);
		channel.selected = true;
		channels.add(channel);
	}

	public OfflineChannel findChannel(String channelId) {
		for (Object o : channels) {
			OfflineChannel channel = (OfflineChannel) o;
			// Entries with a null id never match. The first match wins.
			if (channel.channelId != null && channel.channelId.equals(channelId)) {
				return channel;
			}
		}
		return null;
	}

	// Drops what a finished run left (its progress and restart request); the chosen channels stay.
	public void release() {
		// While a run is going nothing is reset, so its progress keeps counting.
		if (!running) {
			totalProgress = 0;
			pendingRestart = false;
		}
	}

	public void prepareDownload() {
		totalProgress = 0;
		// Without the settings screen the list is empty; popular and hot news are then chosen, as
		// the screen does on its first run.
		if (channels.size() < 1) {
			addChannel("-999");
			addChannel("-998");
		}
	}
}
