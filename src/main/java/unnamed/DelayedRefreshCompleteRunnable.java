/*
 * Posted after a 600 ms delay by NewsListRefreshListener when the data source starts no refresh;
 * it ends the pull-to-refresh spinner and broadcasts that loading has stopped.
 */
package unnamed;

import android.content.Intent;

class DelayedRefreshCompleteRunnable implements Runnable {
    final NewsListRefreshListener owner;

    DelayedRefreshCompleteRunnable(NewsListRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.listView.onRefreshComplete();
        Intent intent = new Intent("com.wellatro.zuqiu.newslist_loading");
        intent.putExtra("loading", false);
        this.owner.listView.getContext().sendBroadcast(intent);
    }
}
