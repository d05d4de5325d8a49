package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slides the header tip out and hides it after the "no new news" delay.
 */
class HideTipRunnableA implements Runnable {
   final NewsListFragment fragment;
   final Animation animation;
   HideTipRunnableA(NewsListFragment fragment, Animation animation) {
      this.fragment = fragment;
      this.animation = animation;
   }

   @Override
   public void run() {
      this.fragment.headerTipView.startAnimation(this.animation);
      this.fragment.headerTipView.setVisibility(View.GONE);
   }
}
