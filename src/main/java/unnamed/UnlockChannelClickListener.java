/*
 * Logs an analytics event, then shows the unlock-channel dialog for a locked category row or book
 * button. The dialog's left and right button taps go to UnlockChannelDialogListener. That listener
 * reaches the activity through this listener's activity field.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;

public class UnlockChannelClickListener implements View.OnClickListener {
    final XCategoryChannelListActivity activity;

    public UnlockChannelClickListener(XCategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.onEvent("x_unlock_channel_dialog");

        new SimpleDialogBuilder()
                .setTitle(activity.getString(R.string.x_unlock_channel_message))
                .setLeftText(activity.getString(R.string.x_unlock_channel_not_share))
                .setRightText(activity.getString(R.string.x_unlock_channel_share))
                .setListener(new UnlockChannelDialogListener(this))
                .build(activity)
                .show();
    }
}
