/*
 * Refreshes the sidebar header when promotion channels finish loading; the loaded items themselves
 * are not read.
 */
package unnamed;

import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class SidebarItemsListener implements PromotionChannelsListener {

	final SidebarHomeActivity activity;

	public SidebarItemsListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChannelsLoaded(ChannelItem[] items) {
		activity.sidebar.refreshHeader();
	}
}
