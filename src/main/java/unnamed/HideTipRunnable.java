package unnamed;

import android.view.View;

/**
 * Hides the fragment's header tip when run.
 */
class HideTipRunnable
    implements Runnable
{

    final NewsListFragment2 owner;

    HideTipRunnable(NewsListFragment2 fragment)
    {
        owner = fragment;
    }

    public void run()
    {
        owner.headerTipsView.setVisibility(View.GONE);
    }
}
