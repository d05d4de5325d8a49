package unnamed;

import java.util.LinkedList;

/**
 * A list handed over whole (the related news of an article): there is nothing more to fetch.
 */
public class MediaNewsList extends ListType {

	@Override
	protected void requestNews(int start, int count, boolean firstLoad) {
		// Every request, first load or paging, only redraws from the list already held.
		noMoreRecords = true;
		postRefreshFromCache();
	}

	@Override
	public void initList(NewsListListener listener, LinkedList list) {
		addListener(listener);
		// The given list is used as is, not copied.
		newsList = list;
	}
}
