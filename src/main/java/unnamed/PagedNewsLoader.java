/*
 * Pages through stored news for a key and source type without network requests; a background task
 * reads each page and appends it to the list. Only one load runs at a time, and loading stops once
 * a page comes back empty.
 */
package unnamed;

import java.util.LinkedList;

public class PagedNewsLoader extends ListType {

	final String key;
	boolean loading = false;
	int sourceType;
	private int baseCount;

	public PagedNewsLoader(String key, int pagesize, int type) {
		this.key = key;
		baseCount = pagesize;
		sourceType = type;
	}

	@Override
	protected void requestNews(int start, int size, boolean dropCache) {

	}

	@Override
	protected void onFetchResponse(Request request) {
	}

	@Override
	public void initList(NewsListListener listener, LinkedList list) {
		addListener(listener);
		// Any supplied list is ignored; a new empty list is always created, so the first page is
		// always loaded.
		newsList = new LinkedList();

		if (newsList == null || newsList.isEmpty()) {
			loadNextPage();
		}
	}

	@Override
	public boolean loadNextPage() {
		// Returns false without loading while a page is in flight or after the end was reached.
		if (noMoreRecords || loading)
			return false;

		if (newsList != null)
			endPos = newsList.size();
		else
			endPos = 0;

		LogUtils.d(logTag, "fetch next page news list called");

		loading = true;
		PagedNewsFetchTask task = new PagedNewsFetchTask(this);
		// The first page asks for the constructor's page size plus defaultPageSize; later pages
		// ask for defaultPageSize from the current end.
		if (endPos ==0)
			task.execute(endPos, baseCount + defaultPageSize);
		else 
	    	task.execute(endPos, defaultPageSize);

		return true;
	}
}
