package unnamed;

import com.wellatro.zuqiu.ui.settings.MessageCenterActivity;

/**
 * Goes back from the message center when onSwipeRight is called; other callbacks do
 * nothing.
 */
public class MessageCenterCallback implements AdActionListener {

    final MessageCenterActivity activity;

    public MessageCenterCallback(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onSwipeRight() {
        activity.onBack(null);
    }

    @Override
    public void onSwipeLeft() {
    }
}
