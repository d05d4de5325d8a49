/*
 * Forwards hot-news results to the loader's fetch listener, then, once the list has loaded, saves
 * it to the session cache and marks hot news updated.
 */
package unnamed;

class HotNewsCallback implements DataCallback {
	final HotNewsLoader owner;

	HotNewsCallback(HotNewsLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onData(DataRequest request) {
		owner.fetchListener.onData(request);
		if (owner.loaded) {
			owner.saveToCache();
			ConfigStore.markUpdated(ConfigKey.HOT_NEWS);
		}
	}
}
