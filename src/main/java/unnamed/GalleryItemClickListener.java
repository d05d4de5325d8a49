package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.zuqiu.ui.search.CategoryChannelListActivity;

/**
 * A pick in the category gallery does what a tap on its tab does.
 */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryChannelListActivity activity;

    public GalleryItemClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped tab view, with its category in the tag, goes to the same listener the tabs
        // use.
        activity.tabClickListener.onClick(view);
    }
}
