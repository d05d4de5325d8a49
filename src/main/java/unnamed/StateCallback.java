package unnamed;

/**
 * Callback for a sideways swipe: one method for a swipe to the left, one for a swipe to the right.
 */
public interface StateCallback {
    void onSwipeRight();

    void onSwipeLeft();
}
