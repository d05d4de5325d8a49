/*
 * Change callback for the favorite list. Once the list has left editing mode, it resets the edit
 * button's label to the edit_channel string; while the list is still editing, the label is left as
 * it is.
 */
package unnamed;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.FavoriteSearchActivity;

public class FavoriteSearchChangeListener implements ChangeListener
{
    final FavoriteSearchActivity activity;

    public FavoriteSearchChangeListener(FavoriteSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChanged()
    {
        if (!FavoriteSearchActivity.getFavoriteList(activity).isEditing())
        {
            FavoriteSearchActivity.getEditButton(activity).setText(activity.getString(R.string.edit_channel));
        }
    }
}
