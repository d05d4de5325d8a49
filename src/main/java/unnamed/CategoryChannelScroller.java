package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;

/**
 * Posted to run after layout, so the selected tab's window position and width are final when
 * the scroll offset is computed.
 */
public class CategoryChannelScroller implements Runnable
{
    final XCategoryChannelListActivity activity;

    public CategoryChannelScroller(XCategoryChannelListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        int scrollPos;

        View child = XCategoryChannelListActivity.getChannelContainer(activity).getChildAt(activity.currentIndex);

        int[] location = new int[2];
        child.getLocationInWindow(location);

        // offset that centres the selected category tab inside the scroll view
        scrollPos = (XCategoryChannelListActivity.getChannelScrollView(activity).getWidth() - child.getWidth()) / 2;

        // Scrolls by the child's window x minus the centring offset; e.g. container 400, child 100
        // gives offset 150, so a child at x=300 scrolls by 150.
        XCategoryChannelListActivity.getChannelScrollView(activity).smoothScrollBy(location[0] - scrollPos, 0);
    }
}
