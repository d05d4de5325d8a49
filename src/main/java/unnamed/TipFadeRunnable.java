/*
 * Fades the tip out over half a second. The listener that continues the loop is attached only
 * while the fragment is resumed; otherwise tipScheduled is cleared so updateCategoryView can
 * restart the loop.
 */
package unnamed;

import android.view.animation.AlphaAnimation;

class TipFadeRunnable implements Runnable {
	final ExploreFragment fragment;
	
	TipFadeRunnable(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {															
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
	    alphaAnimation.setDuration(500);
	    alphaAnimation.setRepeatCount(0);
	    
	    fragment.recentBookTipLayout.startAnimation(alphaAnimation);
		if (fragment.isResumed()) {						
		    alphaAnimation.setAnimationListener(fragment.tipAnimationListener);			    
		} else {
			fragment.tipScheduled = false;
		}
	}
}
