package unnamed;

/**
 * A swipe on the explore layout is routed through this listener's top-receiver hook, which does
 * the same as back.
 */
class SwipeListener implements AdActionListener {

    final ExploreFragment fragment;

  SwipeListener(ExploreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void registerTopReceiver() {
    fragment.handleBack();      
  }

  @Override
  public void unregisterTopReceiver() {}
  
  @Override
	public void onAdClicked() {
}
}
