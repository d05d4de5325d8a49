package unnamed;

import java.util.LinkedList;

/**
 * The news of one source (a paper, a site), paged like the other lists.
 */
public class SourceNewsList extends ListType {

	String sourceName;

	public SourceNewsList(String sourceName) {
		this.sourceName = sourceName;
	}

	@Override
	protected void requestNews(int start, int count, boolean firstLoad) {
		DataRequest request = new DataRequest(fetchCallback);
		request.setCallback(fetchListener);
		// The server takes an end index, not a count: start 20 and count 10 ask for 20 to 30.
		request.setSourceParams(sourceName, start, start + count);
		request.dispatch();
	}

	@Override
	public void initList(NewsListListener listener, LinkedList list) {
		addListener(listener);
		newsList = list;
		// Fetches the first page only when no list was handed in or it is empty.
		if (newsList == null || newsList.size() < 1)
			fetchNewsList(0, defaultPageSize, true);
	}
}
