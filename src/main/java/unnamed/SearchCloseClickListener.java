/*
 * Submits the search in the given search activity when the view is tapped, through its static
 * onSearchSubmit.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

public class SearchCloseClickListener implements View.OnClickListener {

  final SearchChannelActivity activity;

  public SearchCloseClickListener(SearchChannelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    SearchChannelActivity.onSearchSubmit(activity);
  }
}
