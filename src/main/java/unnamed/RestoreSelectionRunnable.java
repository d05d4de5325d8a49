/*
 * When run, it scrolls the NewsListView's inner ListView to the position returned by
 * getSavedSelection.
 */
package unnamed;

import com.wellatro.zuqiu.ui.widgets.NewsListView;

public class RestoreSelectionRunnable implements Runnable {
    final NewsListView listView;

    public RestoreSelectionRunnable(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void run() {
        this.listView.getRefreshableView().setSelection(NewsListView.getSavedSelection(this.listView));
    }
}
