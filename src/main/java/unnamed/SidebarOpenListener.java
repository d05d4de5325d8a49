/*
 * When the sliding menu starts opening, dismisses the hint, tells the sidebar that its channel
 * menu is shown, and logs an open event.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class SidebarOpenListener implements OnOpenListener {

	final SidebarHomeActivity activity;

	public SidebarOpenListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpen() {
		SidebarHomeActivity.dismissHint(activity);
		activity.sidebar.onChannelMenuShown();

		Analytics.logEvent(activity, "leftSidebarOpen");
	}
}
