/*
 * Pager adapter for the slide viewer. Each page is a new SlideViewItem added to the container and
 * given its image url and the card's doc id. The item is released and removed when the pager
 * destroys it, and the page count comes from the activity's imageCount.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.zuqiu.ui.content.SlideViewActivity;
import com.wellatro.zuqiu.ui.content.SlideViewItem;

public class SlideViewPagerAdapter extends PagerAdapter {
    final SlideViewActivity activity;

    public SlideViewPagerAdapter(SlideViewActivity activity) {
        this.activity = activity;
    }

    public View createPageView(ViewGroup container, int position) {
        // Falls back to the single imageUrl when the list is null or has no entry at this
        // position; with 3 urls, position 3 uses imageUrl.
        String url = activity.imageUrls != null && activity.imageUrls.size() > position ? activity.imageUrls.get(position) : activity.imageUrl;
        SlideViewItem view = new SlideViewItem(container.getContext());
        view.getImageView().setOnClickListener(activity);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setImageUrl(url, activity.card.docId);
        view.setTag(position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SlideViewItem view = (SlideViewItem) object;
        view.release();
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return activity.imageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object;
    }
}
