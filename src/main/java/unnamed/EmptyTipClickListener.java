/*
 * Retries the explore load from the empty tip: the tip hides, the spinner shows, and a request
 * goes out unless one is pending.
 */
package unnamed;

import android.view.View;

class EmptyTipClickListener implements View.OnClickListener {

    final ExploreFragment fragment;

    EmptyTipClickListener(ExploreFragment explorefragment) {
        fragment = explorefragment;
    }

    @Override
    public void onClick(View view) {
        view.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.requestExploreData();
    }
}
