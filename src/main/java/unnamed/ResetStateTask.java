/*
 * Runs off the UI thread to reset the account with a false flag and then clear every cache; it
 * returns nothing and adds no post-execute step.
 */
package unnamed;

import android.os.AsyncTask;

import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class ResetStateTask extends AsyncTask<Void, Void, Void> {

	final SidebarHomeActivity activity;

	public ResetStateTask(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		AppSession.getInstance().resetAccount(false);
		CacheManager.clearAll();
		return null;
	}
}
