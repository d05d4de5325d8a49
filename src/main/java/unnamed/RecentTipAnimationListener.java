/*
 * Continues the tip loop after each fade: it moves to the next tip, wrapping to the first, shows
 * it, and schedules the fade runnable again in 4 seconds.
 */
package unnamed;

import android.view.animation.Animation;

class RecentTipAnimationListener implements Animation.AnimationListener{
	final ExploreFragment fragment;	
			
	RecentTipAnimationListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onAnimationEnd(Animation animation) {										
		 fragment.tipIndex++;		 
		  int size = fragment.exploreData.tips.size();
		  // Example: with 3 tips, index 2 advances to 3 and wraps to 0.
		  fragment.tipIndex = fragment.tipIndex>size-1?0:fragment.tipIndex;
		  try {
			  fragment.showRecentTip(fragment.exploreData.tips.get(fragment.tipIndex));
		  } catch (Exception e) {
		  }
		  fragment.recentBookTip.postDelayed(fragment.tipRunnable, 4000);						
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}

}
