package unnamed;

/**
 * Hides the fragment's header tip when run.
 */
class HideTipRunnable
    implements Runnable
{

    final NewsListFragment2 owner;

    HideTipRunnable(NewsListFragment2 newslistfragment2)
    {
        owner = newslistfragment2;
    }

    public void run()
    {
        owner.headerTipsView.setVisibility(8);
    }
}
