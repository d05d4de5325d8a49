/*
 * When the question popup is dismissed, it submits the recorded answer with the question id and
 * the list's channel id, and then writes a debug log line.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.zuqiu.ui.widgets.NewsListView;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NewsListView listView;

    public PopupDismissListener(NewsListView view) {
        this.listView = view;
    }

    @Override
    public void onDismiss() {
        // questionPopup is cleared before submitting, so a repeated dismiss for the same popup
        // finds null and does not submit twice.
        if (this.listView.questionPopup != null) {
            this.listView.questionPopup = null;
            QuestionHelper.submitAnswer(this.listView.getContext(), this.listView.questionId, NewsListView.getChannelId(this.listView), this.listView.questionAnswer);
            LogUtils.debug(NewsListView.logTag(), "**** onDismiss detected");
        }
    }
}
