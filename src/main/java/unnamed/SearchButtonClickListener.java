/*
 * Click handler that starts the activity's search, the same action the keyboard's search key
 * triggers in the editor action listener.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

public class SearchButtonClickListener implements View.OnClickListener {

    final ContentListActivity activity;

    public SearchButtonClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ContentListActivity.performSearchFor(activity);
    }

}
