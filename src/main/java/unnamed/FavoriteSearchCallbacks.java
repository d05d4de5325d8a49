package unnamed;

import com.wellatro.zuqiu.ui.settings.FavoriteSearchActivity;

/**
 * Of these callbacks only onSwipeRight acts, and it triggers the activity's back handling.
 */
public class FavoriteSearchCallbacks implements AdActionListener
{
    final FavoriteSearchActivity activity;

    public FavoriteSearchCallbacks(FavoriteSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdClicked()
    {
    }

    @Override
    public void onSwipeRight()
    {
        // Passes a null view to onBack.
        activity.onBack(null);
    }

    @Override
    public void onSwipeLeft()
    {
    }
}
