package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

/**
 * The hint popup's header (the typed text) runs the search for it.
 */
public class ContentListClickListener implements View.OnClickListener {
    final ContentListActivity activity;

    public ContentListClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Runs the same search as the keyboard search action.
        ContentListActivity.performSearchFor(activity);
    }
}
