/*
 * Share button handler that bindView creates for each row, holding that row's item. On click it
 * passes the item to the adapter listener's onShare, if a listener is set.
 */
package unnamed;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	
	final FavoriteJokeAdapter adapter;
	final NewsItem newsItem;
	
	ShareClickListener(FavoriteJokeAdapter adapter, NewsItem newsItem) {
		this.adapter = adapter;
		this.newsItem = newsItem;
	}

	@Override
	public void onClick(View v) {
        if (adapter.listener != null) {
        	adapter.listener.onShare(newsItem);
        }
	}
}
