/*
 * Row tap handler for the fragment's list. In edit mode it toggles the tapped item's selection and
 * refreshes the delete icon and the count label; otherwise it opens the item.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class ListItemClickListener implements AdapterView.OnItemClickListener {

    final LocalDBListFragment fragment;

    public ListItemClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        // The adapter is read at the list position minus one, so list position 3 maps to adapter
        // row 2.
        NewsItem item = LocalDBListFragment.getAdapter(fragment).getItemAt(index - 1);
        if (item != null) {
            if (LocalDBListFragment.isEditMode(fragment)) {
                LocalDBListFragment.getAdapter(fragment).toggleSelection(item.docId, v);
                int count = LocalDBListFragment.getAdapter(fragment).getSelectedCount();
                // With 2 items selected, the icon is the enabled delete drawable and the label
                // reads "(2)". At 0 the icon is disabled and the label is blank.
                if (count > 0) {
                    LocalDBListFragment.getDeleteIcon(fragment).setImageResource(R.drawable.collection_delete);
                    LocalDBListFragment.getSelectedCountView(fragment).setText("(" + count + ")");
                } else {
                    LocalDBListFragment.getDeleteIcon(fragment).setImageResource(R.drawable.collection_delete_disabled);
                    LocalDBListFragment.getSelectedCountView(fragment).setText("");
                }
            } else {
                // false is passed here for scrolling to comments, while ShareCallback.onItemClick
                // passes true for comment taps.
                LocalDBListFragment.openItem(fragment, item, index - 1, false);
            }
        }
    }
}
