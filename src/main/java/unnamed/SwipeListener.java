package unnamed;

/**
 * A swipe on the explore layout is routed through this listener's onSwipeRight, which does
 * the same as back.
 */
class SwipeListener implements AdActionListener {

    final ExploreFragment fragment;

  SwipeListener(ExploreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSwipeRight() {
    fragment.handleBack();      
  }

  @Override
  public void onSwipeLeft() {}
  
  @Override
	public void onAdClicked() {
}
}
