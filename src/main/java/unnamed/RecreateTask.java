/*
 * Runnable that calls recreate on the given MessageCenterActivity, so it can be posted to rebuild
 * the screen later.
 */
package unnamed;

import com.wellatro.zuqiu.ui.settings.MessageCenterActivity;

public class RecreateTask implements Runnable {

    final MessageCenterActivity activity;

    public RecreateTask(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
