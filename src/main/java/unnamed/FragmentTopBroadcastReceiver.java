/*
 * Passes each broadcast it receives to the activity given at construction, through
 * handleTopBroadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;

/**
 * Hands a top-activity broadcast to the activity that registered it.
 */
public class FragmentTopBroadcastReceiver extends BroadcastReceiver {

	final HipuBaseFragmentActivity activity;

	/**
	 * The activity is held for the receiver's whole life.
	 */
	public FragmentTopBroadcastReceiver(HipuBaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handleTopBroadcast(intent);
	}
}
