package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slides the header tip out and hides it, once the delay it is posted with has passed.
 */
class SlideOutTipRunnable implements Runnable {
   final NewsListFragment fragment;
   final Animation animation;
   /**
    * Posted with a delay. The tip view is read from the fragment when this runs, not when it is
    * posted.
    */
   SlideOutTipRunnable(NewsListFragment fragment, Animation animation) {
      this.fragment = fragment;
      this.animation = animation;
   }

   @Override
   public void run() {
      this.fragment.headerTipView.startAnimation(this.animation);
      this.fragment.headerTipView.setVisibility(View.GONE);
   }
}
