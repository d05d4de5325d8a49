/*
 * Click handler that opens a URL, fixed at construction, through NewsListView.openUrl on the
 * adapter's list view.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.widgets.NewsListView;

class NewsTagClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;
    final String url;

    NewsTagClickListener(NewsListAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        NewsListView.openUrl(adapter.listView, url);
    }
}
