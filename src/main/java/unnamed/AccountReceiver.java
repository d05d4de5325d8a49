package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

/**
 * Reloads a content list opened before any account existed once the account is made; then runs
 * the given next step, if any.
 */
public class AccountReceiver extends BroadcastReceiver {
    final ContentListActivity activity;
    final Runnable next;

    public AccountReceiver(ContentListActivity activity, Runnable next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as failure, and then nothing is refreshed or run.
        if (intent.getBooleanExtra("success", false)) {
            activity.onRefresh(null);
            if (next != null) {
                // Runs after the refresh call, on the thread that delivered the broadcast.
                next.run();
            }
        }
    }
}
