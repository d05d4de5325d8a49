/*
 * Completes a row-removal height animation. When the animation ends, it fixes the row's height at
 * the target value and then tells the list that the item at the stored position was removed.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.zuqiu.ui.widgets.NewsListView;

public class ItemHeightAnimationListener implements Animation.AnimationListener {
    final NewsListView listView;
    final View itemView;
    final int targetHeight;
    final int position;

    public ItemHeightAnimationListener(NewsListView listView, View itemView, int targetHeight, int position) {
        this.listView = listView;
        this.itemView = itemView;
        this.targetHeight = targetHeight;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The height is applied and layout requested before onItemRemoved, so the row has its
        // final size when the list updates.
        this.itemView.getLayoutParams().height = this.targetHeight;
        this.itemView.requestLayout();
        NewsListView.onItemRemoved(this.listView, this.position);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
