/*
 * Switches the category list to the tapped tab. It updates the activity's selected index and
 * category id, redraws the tab gallery, then fills the channel list from the channels the category
 * already holds or clears it and requests them.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.search.CategoryChannelListActivity;

/**
 * A category tab: shows the tagged category's channels, loading them when none are kept yet.
 */
public class TabClickListener implements View.OnClickListener {
    final CategoryChannelListActivity activity;

    public TabClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CategoryItem category = (CategoryItem) view.getTag();
        // indexOf gives -1 for a category not in the list, which is then stored as the selection.
        int index = CategoryChannelListActivity.getCategories(activity).indexOf(category);
        // A tap on the tab already selected changes nothing and keeps the list where it is
        // scrolled.
        if (category == null || index == CategoryChannelListActivity.getSelectedIndex(activity)) {
            return;
        }
        CategoryChannelListActivity.setSelectedIndex(activity, index);
        CategoryChannelListActivity.setCategoryId(activity, category.id);
        activity.galleryAdapter.notifyDataSetChanged();
        // With no cached channels the list is emptied and a progress bar is shown until the
        // request for this category id answers.
        if (category.channels != null && category.channels.size() > 0) {
            CategoryChannelListActivity.setChannelItems(activity, category.channels);
        } else {
            CategoryChannelListActivity.setChannelItems(activity, null);
            CategoryChannelListActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
            CategoryChannelListActivity.requestChannels(activity, category.id);
        }
        // Runs in both branches, so the list is redrawn and back at its first row whether or not
        // it had data.
        activity.listAdapter.notifyDataSetChanged();
        CategoryChannelListActivity.getListView(activity).setSelection(0);
    }
}
