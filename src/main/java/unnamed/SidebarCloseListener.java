/*
 * Refreshes SidebarHomeActivity's content as soon as the sliding menu starts closing, before
 * SidebarClosedListener runs at the end of the close.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class SidebarCloseListener implements OnCloseListener {

	final SidebarHomeActivity activity;

	public SidebarCloseListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClose() {
		SidebarHomeActivity.refreshContent(activity);
	}
}
