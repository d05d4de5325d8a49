/*
 * Keeps the slide viewer's page counter and current index in step with the pager.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.zuqiu.ui.content.SlideViewActivity;

public class SlideViewPageListener implements ViewPager.OnPageChangeListener {
    final SlideViewActivity activity;

    public SlideViewPageListener(SlideViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions start at 0, so selecting position 2 of 5 images shows "3/5".
        activity.pageIndicator.setText(String.format("%d/%d", (position + 1), activity.imageCount));
        activity.currentIndex = position;
    }
}
