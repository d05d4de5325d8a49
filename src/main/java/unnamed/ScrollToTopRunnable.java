/*
 * Scrolls the fragment's content view back to its top, as posted from onResume.
 */
package unnamed;

class ScrollToTopRunnable implements Runnable {
	
	final ExploreFragment fragment;
	
	ScrollToTopRunnable(ExploreFragment f) {
		this.fragment = f;
	}
	
	@Override
	public void run() {
		 fragment.contentView.scrollTo(0, 0);							 
	}
}
