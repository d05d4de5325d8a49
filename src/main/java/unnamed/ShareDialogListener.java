package unnamed;

import android.app.Dialog;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

/**
 * The answer to "share booked channels to Weibo?": kept as the book_channel_share preference; a
 * yes shares the channel just booked.
 */
public class ShareDialogListener implements SimpleDialogListener {
    final ContentListActivity activity;

    public ShareDialogListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(Dialog dialog) {
        // A "no" is stored as well, so the preference always holds the last answer given.
        Preferences.putBoolean("book_channel_share", false);
        dialog.dismiss();
    }

    @Override
    public void onRightClick(Dialog dialog) {
        Preferences.putBoolean("book_channel_share", true);
        // Shares the channel named by the activity at click time, then closes the dialog.
        ContentListActivity.shareChannel(ContentListActivity.getChannelName(activity));
        dialog.dismiss();
    }
}
