/*
 * Starts or stops the content list's refresh animation from the boolean extra loading of each
 * broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

/**
 * Turns the content list's refresh icon while its news list loads.
 */
public class LoadingReceiver extends BroadcastReceiver {
    final ContentListActivity activity;

    public LoadingReceiver(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra counts as not loading and stops the animation.
        if (intent.getBooleanExtra("loading", false)) {
            ContentListActivity.startRefreshAnimationFor(activity);
        } else {
            ContentListActivity.stopRefreshAnimationFor(activity);
        }
    }
}
