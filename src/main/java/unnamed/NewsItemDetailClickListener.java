package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.widgets.NewsListView;

class NewsItemDetailClickListener implements View.OnClickListener {
    final NewsListAdapter holder;
    final BannerInfo item;

    NewsItemDetailClickListener(NewsListAdapter holder, BannerInfo item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        NewsListView.openUrl(holder.listView, item.detailId);
    }
}
