/*
 * Submits the search from the search button, through the same onSearchSubmit the keyboard's search
 * action uses.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

public class SearchChannelSearchClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchChannelSearchClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchChannelActivity.onSearchSubmit(activity);
    }
}
