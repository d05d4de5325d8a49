package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

/**
 * Runs once the menu is fully closed and applies any deferred reload.
 */
public class SidebarClosedListener implements OnClosedListener {

	final SidebarHomeActivity activity;

	public SidebarClosedListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClosed() {
		if (AccountManager2.getInstance().needsReload) {
			activity.sidebar.reload();
			SidebarHomeActivity.reloadChannels(activity);

			// Cleared after reloading so the next close does not reload again.
			AccountManager2.getInstance().needsReload = false;
		}
		if (activity.menuClosing) {
			activity.menuClosing = false;
		}
	}
}
