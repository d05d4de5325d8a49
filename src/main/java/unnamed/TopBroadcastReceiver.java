package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.zuqiu.ui.HipuBaseActivity;

/**
 * Hands a top-activity broadcast to the activity that registered it.
 */
public class TopBroadcastReceiver extends BroadcastReceiver {

	final HipuBaseActivity activity;

	public TopBroadcastReceiver(HipuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every intent is passed on as is. The registering filter decides which actions reach it.
		activity.handleTopBroadcast(intent);
	}
}
