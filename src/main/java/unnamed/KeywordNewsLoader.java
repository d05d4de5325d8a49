/*
 * Loads news for a keyword search. It keeps the query, title, channel id, source ids and type
 * given at construction and sends them with every paged request. Initialisation fetches the first
 * page only when the caller supplies no list or an empty one.
 */
package unnamed;

import java.util.LinkedList;

/**
 * load news by keyword
 */
public class KeywordNewsLoader extends ListType {
    private String query = null;
    private String channelId = null;
    private String title = null;
    private String source = null;
    private String kind = null;

    private DataCallback listener = new KeywordNewsCallback(this);

    public KeywordNewsLoader(String searchTerm, String title,
            String channelId, String sourceIds, String type) {
        query = searchTerm;
        this.channelId = channelId;
        this.title = title;
        source = sourceIds;
        this.kind = type;
    }

    @Override
    protected void requestNews(int start, int size, boolean dropCache) {
        DataRequest request = new DataRequest(fetchCallback);
        request.setCallback(listener);
        // The range runs from start to start + size with drop-cache passed through, so start 20
        // with size 20 asks for items 20 to 40.
        request.setKeywordParams(query, kind, title, channelId, source, start, start + size, true,
                true, dropCache);
        request.dispatch();
    }

    @Override
    public void initList(NewsListListener listener,  LinkedList list) {
        addListener(listener);
        newsList = list;

        // fetch news only if no list provided
        if (newsList == null || newsList.size() < 1)
            fetchNewsList(0, defaultPageSize, true);
    }
}
