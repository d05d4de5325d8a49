/*
 * Starts a pull-to-refresh. It sets the last-updated label to the current time, logs the event,
 * broadcasts that loading has begun, and asks the data source for a fresh page of the default
 * size. If the source starts no refresh, DelayedRefreshCompleteRunnable ends the spinner 600 ms
 * later and broadcasts that loading has ended.
 */
package unnamed;

import android.content.Intent;
import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

public class NewsListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final NewsListView listView;

    public NewsListRefreshListener(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label;
        String recommendLabel = "上次推荐时间 " + DateUtils.formatDateTime(this.listView.getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Source type 9 gets the other label prefix. Both labels show the current time with date,
        // time and abbreviated fields.
        if (NewsListView.getSourceType(this.listView) == 9) {
            label = "上次刷新时间" + DateUtils.formatDateTime(this.listView.getContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        } else {
            label = recommendLabel;
        }
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        Analytics.onEvent(this.listView.getContext(), "refreshNewsList");
        Intent intent = new Intent("com.wellatro.zuqiu.newslist_loading");
        intent.putExtra("loading", true);
        this.listView.getContext().sendBroadcast(intent);
        boolean refreshNews = NewsListView.getDataSource(this.listView).refreshNews(ListType.defaultPageSize);
        // When refreshNews returns false, the delayed runnable closes the spinner and sends the
        // loading-false broadcast. When it returns true, setRefreshState(false) is called right
        // away instead.
        if (!refreshNews) {
            this.listView.postDelayed(new DelayedRefreshCompleteRunnable(this), 600L);
        } else {
            NewsListView.setRefreshState(this.listView, false);
        }
    }
}
