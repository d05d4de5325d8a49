package unnamed;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

/**
 * Maps the registerTopReceiver callback to a back press; the other callbacks do nothing.
 */
public class BackNavigationCallback implements AdActionListener {

    final ContentListActivity activity;

    public BackNavigationCallback(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void registerTopReceiver() {
    	activity.onBackPressed();
    }

    @Override
    public void unregisterTopReceiver() {
    }

    @Override
    public void onAdClicked() {
    }

}
