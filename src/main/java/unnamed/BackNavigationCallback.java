package unnamed;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

/**
 * Maps the onSwipeRight callback to a back press; the other callbacks do nothing.
 */
public class BackNavigationCallback implements AdActionListener {

    final ContentListActivity activity;

    public BackNavigationCallback(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
    	activity.onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onAdClicked() {
    }

}
