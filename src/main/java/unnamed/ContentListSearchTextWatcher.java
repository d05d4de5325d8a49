/*
 * Responds to each change in the content list's search text. Non-blank text shows the clear button
 * and the hint popup, copies the trimmed text into the popup header and searches for it. Blank
 * text hides both and empties the search results. Everything runs in onTextChanged; the other two
 * callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.zuqiu.ui.lists.ContentListActivity;

/**
 * Keeps the content list's clear button and channel hint popup in step with the search text.
 */
public class ContentListSearchTextWatcher implements TextWatcher {
    final ContentListActivity activity;

    public ContentListSearchTextWatcher(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text made only of whitespace counts as empty, so typing spaces behaves like clearing the
        // field.
        if (s != null && s.toString().trim().length() > 0) {
            ContentListActivity.getClearInputView(activity).setVisibility(View.VISIBLE);
            ContentListActivity.showSearchPopupOf(activity);
            // The header view can be null, so it is checked before its text is set.
            if (ContentListActivity.getHintHeaderView(activity) != null) {
                ContentListActivity.getHintHeaderView(activity).setText(s.toString().trim());
            }
            ContentListActivity.searchFor(activity, s.toString().trim());
        } else {
            ContentListActivity.getClearInputView(activity).setVisibility(View.GONE);
            ContentListActivity.dismissSearchPopupOf(activity);
            // The results are emptied as well as the popup dismissed, so the next search starts
            // with no results.
            ContentListActivity.getSearchResults(activity).clear();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
