/*
 * Dismisses SidebarHomeActivity's hint whenever the view it is attached to is clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class SidebarClickListener implements View.OnClickListener {

	final SidebarHomeActivity activity;

	public SidebarClickListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SidebarHomeActivity.dismissHint(activity);
	}
}
