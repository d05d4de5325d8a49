/*
 * Tracks a NewsListView's scroll position and state and runs side effects from them. onScroll
 * stores the first and visible item counts, asks the data source for the next page near the end of
 * its list and sets the finished footer text. onScrollStateChanged updates flinging, dismisses
 * popups, reports views of visible ads when scrolling stops, refreshes the adapter after larger
 * moves and forwards the state. Ad reporting and the refresh check read the counts onScroll
 * stored, so they use the positions from the latest onScroll call.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

import java.util.LinkedList;

public class NewsListScrollListener implements OnScrollListener {
    final NewsListView listView;
    int firstVisibleItem;
    int visibleItemCount;
    /**
     * Time of the last ad-view report in milliseconds; it starts at 0, so the first idle stop
     * always reports.
     */
    long lastReportTime;
    int scrollState;
    /**
     * First visible position seen at the last refresh check, compared against the current one to
     * decide whether to redraw.
     */
    int lastFirstVisible;

    public NewsListScrollListener(NewsListView listView) {
        this.listView = listView;
        this.scrollState = OnScrollListener.SCROLL_STATE_IDLE;
        lastFirstVisible = 0;
    }

    private void reportVisibleAds(int scrollState) {
        // The new state is passed in, so reports happen only when scrolling has just stopped and
        // at least one row is visible.
        if (this.visibleItemCount <= 0 || scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        long currentTime = System.currentTimeMillis();

        // report at most once per second of idle time
        if ((currentTime - this.lastReportTime) > 1000) {
            // Exclusive end of the visible range: first 5 and count 4 scan positions 5 to 8.
            int lastIndex = this.firstVisibleItem + this.visibleItemCount;
            for (int i = this.firstVisibleItem; i < lastIndex; i++) {

                // Visible positions can run past the items list; the loop stops there so the get
                // below stays in bounds.
                if (i >= NewsListView.getItems(listView).size()) {
                    break;
                }
                FeedItem visible = (FeedItem) NewsListView.getItems(listView).get(i);
                if (visible.type == 7 || visible.type == 8) {
                    try {
                        // The cast can fail for items whose data is not a NewsItem; the catch logs
                        // and keeps scanning the other visible rows.
                        NewsItem item = (NewsItem) visible.data;
                        if ((item.card instanceof AdInfo)) {
                            AdDownloadManager.reportEvent((AdInfo) (item.card), "view");
                        }
                    } catch (Exception e) {
                        LogUtils.log(NewsListView.logTag(), "Cannot convert to AdvertisementCard.");
                    }
                }
            }
            // The timestamp is taken when a report runs, so quick stops do not postpone it.
            this.lastReportTime = currentTime;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        if (listView.notifyOnScroll) {
            NewsListView.handleScrolled(listView);
        }
        if (NewsListView.getDataSource(listView) != null) {
            final LinkedList<NewsItem> list = NewsListView.getDataSource(listView).getNewsList();
            // Paging and footer checks run during fling and idle but are skipped while the finger
            // is dragging.
            if (this.scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    && list != null) {
                // load more when within 20 items of the end
                if (firstVisibleItem + this.visibleItemCount > list.size()
                        - 20
                        && !NewsListView.getDataSource(listView).hasNoMore() && firstVisibleItem > 2) {
                    NewsListView.getDataSource(listView).loadNextPage();
                }
                // The footer text changes only once the last entry is on screen and the source
                // reports no further pages.
                if (firstVisibleItem + this.visibleItemCount >= list.size()
                        && list.size() > 0) {
                    if (listView.footerText != null && NewsListView.getDataSource(listView).hasNoMore()) {
                        listView.footerText.setText(R.string.list_load_finished);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (listView.touchScrollHandler != null) {
                NewsListView.onTouchScroll(listView);
            }
        }
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            NewsListView.setFlinging(listView, true);
        } else {
            NewsListView.setFlinging(listView, false);
        }

        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                && listView.tipPopup != null) {
            listView.tipPopup.dismiss();
            listView.tipPopup = null;
        }
        // The menu popup is closed on every state change, while the tip popup above is closed only
        // when a drag starts.
        if (listView.menuPopup != null) {
            listView.menuPopup.dismiss();
            listView.menuPopup = null;
        }

        // Report views of the visible ads
        reportVisibleAds(scrollState);

        // Refresh the list once the first visible item moved more than one row
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // lastFirstVisible is updated only when this check runs, so a move from 3 to 6 redraws
            // the list while 3 to 4 does not.
            if (NewsListView.getListAdapter(listView) != null && NewsListView.getStatus(listView) == 2) {
                if (Math.abs(this.firstVisibleItem - this.lastFirstVisible) > 1) {
                    NewsListView.getListAdapter(listView).notifyDataSetChanged();
                }
                this.lastFirstVisible = this.firstVisibleItem;
            }
        }
        // The state is forwarded after the local handling above has finished.
        NewsListView.dispatchScrollState(listView, scrollState);
    }

}
