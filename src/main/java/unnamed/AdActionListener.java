/*
 * Callbacks for swiping an ad right or left and for clicking it.
 */
package unnamed;

public interface AdActionListener {
    public void onSwipeRight();

    public void onSwipeLeft();

    public void onAdClicked();
}
