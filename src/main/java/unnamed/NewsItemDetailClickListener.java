/*
 * Click handler that opens the banner's detailId through NewsListView.openUrl on the adapter's
 * list view; the banner is fixed when the listener is made.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.widgets.NewsListView;

class NewsItemDetailClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;
    final BannerInfo banner;

    NewsItemDetailClickListener(NewsListAdapter adapter, BannerInfo banner) {
        this.adapter = adapter;
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        NewsListView.openUrl(adapter.listView, banner.detailId);
    }
}
