/*
 * Removes SidebarHomeActivity's overlay from its parent when the watched view loses focus, then
 * clears the shared reference so the overlay is removed only once.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

public class FocusOverlayListener implements View.OnFocusChangeListener {

	final SidebarHomeActivity activity;

	public FocusOverlayListener(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus needs no action, and neither does an overlay that was already cleared, for
		// example by RemoveOverlayRunnable.
		if (hasFocus || activity.overlayView == null) {
			return;
		}

		activity.overlayParent.removeView(activity.overlayView);
		activity.overlayView = null;
	}
}
