/*
 * Hides the clear button and empties the keyword input when tapped.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

public class SearchChannelClearClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchChannelClearClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        SearchChannelActivity.getClearButton(activity).setVisibility(View.GONE);
        // Passing null to setText leaves the field empty.
        SearchChannelActivity.getKeywordInput(activity).setText(null);
    }
}
