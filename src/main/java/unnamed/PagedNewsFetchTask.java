/*
 * Loads one page of stored news for a paged loader. The background step reads the page at the
 * given offset and size; the UI step merges it into the loader's list and notifies listeners.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;

class PagedNewsFetchTask extends AsyncTask<Integer, Void, Void> {

	final PagedNewsLoader owner;
	LinkedList results = null;
	int offset = 0;
	int pageSize = ListType.defaultPageSize;
	
	PagedNewsFetchTask(PagedNewsLoader owner) {
		this.owner = owner;
	}

	/**
	 * Expects exactly two parameters, offset first and page size second.
	 */
	protected Void fetchPage(Integer... params) {
		offset = params[0].intValue();
		pageSize = params[1].intValue();

		results = FavoriteManager.loadNews(owner.key, offset, pageSize, owner.sourceType);
		return null;
	}

	protected void onPageLoaded(Void result) {
		// Clearing the loading flag lets the loader start another page.
		owner.loading = false;
		owner.startPos = offset;

		// A null or empty page marks the end of records, which blocks later page loads, and sends
		// no notification.
		if (results == null || results.isEmpty())
			owner.noMoreRecords = true;
		else {
			// A page at offset 0 replaces the list instead of being appended.
			if (offset == 0) {
				owner.newsList.clear();
			}
			owner.newsList.addAll(results);
			owner.endPos = owner.newsList.size();
		}
		
		if (results != null && !results.isEmpty()) {
			owner.notifyListeners(owner.startPos, true, -1);
		}
		results = null;
	}

	@Override
	protected Void doInBackground(Integer[] params) {
		return fetchPage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onPageLoaded(result);
	}
}
