/*
 * Turns a tap on an index view into that view's position among the index layout's children and
 * hands it to the activity's selectIndex.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;

public class CategoryChannelIndexClickListener implements View.OnClickListener {
    final XCategoryChannelListActivity activity;

    public CategoryChannelIndexClickListener(XCategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // indexOfChild gives -1 when the view is not a direct child of the index layout.
        int index = XCategoryChannelListActivity.getIndexLayout(activity).indexOfChild(view);

        XCategoryChannelListActivity.selectIndex(activity, index);
    }
}
