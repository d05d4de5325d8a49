package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slides the refresh hint out and hides it after its 5 s delay.
 */
class HideTipRunnableC implements Runnable {
   final NewsListFragment fragment;
   final Animation animation;
   HideTipRunnableC(NewsListFragment fragment, Animation animation) {
      this.fragment = fragment;
      this.animation = animation;
   }

   @Override
   public void run() {
      this.fragment.headerTipView.startAnimation(this.animation);
      this.fragment.headerTipView.setVisibility(View.GONE);
   }
}
