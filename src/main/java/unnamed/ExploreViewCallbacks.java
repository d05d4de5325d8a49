/*
 * Declares callbacks for back, swipe offset and swipe release.
 */
package unnamed;

public interface ExploreViewCallbacks {
  void onBack();
  void onSwipeOffset(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
  void onSwipeRelease();
}
