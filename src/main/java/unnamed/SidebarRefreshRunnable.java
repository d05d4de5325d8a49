/*
 * Wraps a content refresh of SidebarHomeActivity as a Runnable, for code that posts or schedules
 * it.
 */
package unnamed;

import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class SidebarRefreshRunnable implements Runnable {

	final SidebarHomeActivity activity;

	public SidebarRefreshRunnable(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SidebarHomeActivity.refreshContent(activity);
	}
}
