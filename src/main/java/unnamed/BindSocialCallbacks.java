package unnamed;

import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

/**
 * Of these callbacks only onSwipeRight acts, and it triggers the activity's back handling.
 */
public class BindSocialCallbacks implements AdActionListener
{
    final BindSocialActivity activity;

    public BindSocialCallbacks(BindSocialActivity activity)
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
