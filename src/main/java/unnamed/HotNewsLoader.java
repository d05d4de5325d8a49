/*
 * Loads the hot-news list from the in-memory session cache, then from stored cache on a background
 * task, and otherwise from the network. Requests carry the shared fetch callback plus a callback
 * that saves completed lists back to the session cache.
 */
package unnamed;

import java.util.LinkedList;

/**
 * This class used to load hot news.
 */
public class HotNewsLoader extends ListType {

	static final String TAG = HotNewsLoader.class.getSimpleName();

	public HotNewsLoader() {
	}

	@Override
	protected void requestNews(int start, int size, boolean dropCache) {
		DataRequest request = new DataRequest(fetchCallback);
		request.setCallback(listener);
		// The end index is start plus size, so start 20 with size 20 asks for items 20 to 40.
		request.setHotParams(start, start + size, true, true, dropCache);
		request.dispatch();
		LogUtils.d(TAG, "**Fetch Hot news api called");
	}

	@Override
	protected void onFetchResponse(Request request) {
		super.onFetchResponse(request);
		LogUtils.d(TAG, "***Fetch hot news list completed.");
	}

	@Override
	public void initList(NewsListListener listener, LinkedList list) {
		addListener(listener);
		newsList = list;
		// A caller-supplied list is used as is, with the end position at its size; with none,
		// loading goes through the cache first.
		if (newsList == null) {
			loadCachedOrFetch();
		} else {
			endPos = newsList.size();
		}
	}

	@Override
	public void saveToCache() {
		AppSession.getInstance().hotNewsCache = newsList;
	}

	private DataCallback listener = new HotNewsCallback(this);

	public void loadCachedOrFetch() {
		newsList = AppSession.getInstance().hotNewsCache;
		if (newsList == null || newsList.size() < 1) {
			new HotNewsLoadTask(this).execute();
		} else {
			// A non-empty session cache is announced to listeners at once, without a background
			// task.
			notifyListeners(0, true, -1);
		}
	}

}
