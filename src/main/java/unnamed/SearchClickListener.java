/*
 * Click handler that only logs the favorite_search analytics event and changes no fragment state.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class SearchClickListener implements View.OnClickListener {

    final LocalDBListFragment fragment;

    public SearchClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent("favorite_search");
    }
}
