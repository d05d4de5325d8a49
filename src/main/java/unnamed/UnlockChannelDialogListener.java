package unnamed;

import android.app.Dialog;
import android.widget.BaseAdapter;

import com.wellatro.zuqiu.R;

/**
 * The left button only closes the dialog. The right one shares the unlock link to WeChat, logs the
 * share and unlocks the channels.
 */
class UnlockChannelDialogListener implements SimpleDialogListener {
    final UnlockChannelClickListener owner;

    UnlockChannelDialogListener(UnlockChannelClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onRightClick(Dialog dialog) {
        ShareUtils.shareWeChatLink(owner.activity.getString(R.string.x_unlock_channel_share_content), true);
        Analytics.onEvent("x_unlock_channel_dialog_share");
        // The share unlocks the channels past the fourth.
        AdTrackingManager.getInstance().setKeyLockChannel(false);
        ((BaseAdapter) owner.activity.listView.getAdapter()).notifyDataSetChanged();
        dialog.dismiss();
    }
}
