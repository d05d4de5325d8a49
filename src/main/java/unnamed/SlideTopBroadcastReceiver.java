/*
 * Forwards every broadcast it receives, unchanged, to handleTopBroadcast of the activity given to
 * its constructor; which broadcasts arrive depends on the filter it is registered with.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.zuqiu.ui.HipuSlideBaseFragementActivity;

/**
 * Hands a top-activity broadcast to the activity that registered it.
 */
public class SlideTopBroadcastReceiver extends BroadcastReceiver {

	final HipuSlideBaseFragementActivity activity;

	public SlideTopBroadcastReceiver(HipuSlideBaseFragementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handleTopBroadcast(intent);
	}
}
