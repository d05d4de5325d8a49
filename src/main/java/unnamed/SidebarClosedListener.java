/*
 * Runs after the sliding menu finishes closing: it rebuilds the sidebar if the session marks
 * channels as changed, then clears that flag and the activity's closing flag.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class SidebarClosedListener implements OnClosedListener {

	final SidebarHomeActivity activity;

	public SidebarClosedListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClosed() {
		if (AppSession.getInstance().channelsChanged) {
			activity.refreshSidebar();

			// Cleared only after the rebuild, so each change causes one rebuild.
			AppSession.getInstance().channelsChanged = false;
		}
		if (activity.menuClosing) {
			activity.menuClosing = false;
		}
	}
}
