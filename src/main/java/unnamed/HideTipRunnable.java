/*
 * Hides the owning fragment's header tip when run; onMessage posts it with a delay.
 */
package unnamed;

import android.view.View;

class HideTipRunnable
    implements Runnable
{

    final ContentListFragment owner;

    HideTipRunnable(ContentListFragment fragment)
    {
        owner = fragment;
    }

    public void run()
    {
        owner.headerTipsView.setVisibility(View.GONE);
    }
}
