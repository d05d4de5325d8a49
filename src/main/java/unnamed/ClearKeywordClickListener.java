/*
 * Click handler that empties the activity's keyword field by setting null text, then hides the
 * clear-input view with GONE so it takes no layout space.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

public class ClearKeywordClickListener implements View.OnClickListener {

    final ContentListActivity activity;

    public ClearKeywordClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ContentListActivity.getKeywordEdit(activity).setText(null);
        ContentListActivity.getClearInputView(activity).setVisibility(View.GONE);
    }
}
