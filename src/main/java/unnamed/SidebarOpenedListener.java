/*
 * After the menu finishes opening, dismisses the hint and, if the menu is still showing and the
 * nickname-and-avatar tip is due, shows that tip.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class SidebarOpenedListener implements OnOpenedListener {

	final SidebarHomeActivity activity;

	public SidebarOpenedListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpened() {
		SidebarHomeActivity.dismissHint(activity);

		if (activity.slidingMenu.isMenuShowing()
				&& TipManager.getInstance().shouldShowTip(
						"tip_set_nickname_avatar")) {
			SidebarHomeActivity.showNicknameAvatarTip(activity);
		}
	}
}
