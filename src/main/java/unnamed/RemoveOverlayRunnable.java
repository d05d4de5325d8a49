package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

/**
 * Removes the overlay if it is still present; safe to run after the overlay is already gone.
 */
public class RemoveOverlayRunnable implements Runnable {

	final SidebarHomeActivity activity;

	public RemoveOverlayRunnable(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.overlayView != null) {
			// Cleared first: the focused overlay loses focus as it goes, and FocusOverlayListener
			// then finds nothing left to remove.
			View overlay = activity.overlayView;
			activity.overlayView = null;
			activity.overlayParent.removeView(overlay);
		}
	}
}
