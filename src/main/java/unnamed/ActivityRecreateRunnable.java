/*
 * Runnable that calls recreate() on the favorite-search activity, which rebuilds the activity with
 * a new instance when the runnable runs.
 */
package unnamed;

import com.wellatro.zuqiu.ui.settings.FavoriteSearchActivity;

public class ActivityRecreateRunnable implements Runnable
{
    final FavoriteSearchActivity activity;

    public ActivityRecreateRunnable(FavoriteSearchActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.recreate();
    }
}
