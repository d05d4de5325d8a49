/*
 * Supplies the category list's tab views, one TextView per category, taking the categories,
 * density, text size, night mode and selected index from the activity at each call.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.CategoryChannelListActivity;

/**
 * The category tabs of the category list; the selected one is highlighted.
 */
public class GalleryAdapter extends BaseAdapter {
    final CategoryChannelListActivity activity;

    public GalleryAdapter(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // No categories yet means an empty gallery rather than a failure.
        return CategoryChannelListActivity.getCategories(activity) != null
                ? CategoryChannelListActivity.getCategories(activity).size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return CategoryChannelListActivity.getCategories(activity).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView tab = (TextView) view;
        // Recycled tabs keep their size and gravity; only a new one gets them set.
        if (tab == null) {
            tab = new TextView(viewGroup.getContext());
            tab.setGravity(Gravity.CENTER);
            float density = CategoryChannelListActivity.getDensity(activity);
            // The size is 80 by 40 dp scaled by density; for example, density 2 gives 160 by 80
            // pixels.
            tab.setLayoutParams(new Gallery.LayoutParams((int) (80 * density), (int) (40 * density)));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, CategoryChannelListActivity.getTextSize(activity));
        }
        CategoryItem category = (CategoryItem) getItem(position);
        // The CategoryItem rides on the view's tag, so a click handler can read it from the view
        // alone.
        tab.setTag(category);
        tab.setText(category.title);
        boolean night = CategoryChannelListActivity.isNightModeEnabled(activity);
        // One of four colours, from selected or not and night or day; it is set on every bind, so
        // a recycled tab drops the colour of its earlier position.
        int color = position == CategoryChannelListActivity.getSelectedIndex(activity)
                ? (night ? R.color.category_tab_selected_nt : R.color.category_tab_selected)
                : (night ? R.color.category_tab_text_nt : R.color.category_tab_text);
        tab.setTextColor(activity.getResources().getColor(color));
        return tab;
    }
}
