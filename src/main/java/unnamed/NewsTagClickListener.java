package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.widgets.NewsListView;

class NewsTagClickListener implements View.OnClickListener {
    final NewsListAdapter holder;
    final String tag;

    NewsTagClickListener(NewsListAdapter holder, String tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        NewsListView.openUrl(holder.listView, tag);
    }
}
