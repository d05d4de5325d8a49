/*
 * Fills the hot-news loader from cache off the UI thread, reading the session cache and loading it
 * from storage when it is empty. Back on the UI thread, an empty result triggers a full fetch;
 * otherwise the cached list is shown.
 */
package unnamed;

import android.os.AsyncTask;

class HotNewsLoadTask extends AsyncTask<Void, Void, Void> {
	final HotNewsLoader owner;

	HotNewsLoadTask(HotNewsLoader owner) {
		this.owner = owner;
	}

	protected Void loadCache(Void... params) {
		owner.newsList = AppSession.getInstance().hotNewsCache;
		if (owner.newsList == null || owner.newsList.size() < 1) {
			AppSession.getInstance().loadHotNewsFromCache();
			owner.newsList = AppSession.getInstance().hotNewsCache;
		}
		return null;
	}

	protected void onCacheLoaded(Void result) {
		if (owner.newsList == null || owner.newsList.size() < 1)
			owner.requestNews(0, owner.pageSize, true);
		else {
			owner.postRefreshFromCache();
			// With the hot-news config flag set, a fresh fetch also runs after the cached list is
			// shown.
			if (ConfigStore.get(ConfigKey.HOT_NEWS, false)) {
				LogUtils.log(HotNewsLoader.TAG, "** auto triggle fetch hot news list happened");
				owner.requestNews(0, ListType.defaultPageSize, true);
			}
		}
	}

	@Override
	protected Void doInBackground(Void[] params) {
		return loadCache(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onCacheLoaded(result);
	}

}
