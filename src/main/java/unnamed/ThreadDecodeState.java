/*
 * Decode record for one thread: its options and whether decoding is allowed, which starts as
 * ALLOW.
 */
package unnamed;

import android.graphics.BitmapFactory;

class ThreadDecodeState {
  public BitmapFactory.Options options;
  public CancelState state = CancelState.ALLOW;

  @Override
  public String toString() {
    return "thread state = " + (state == CancelState.CANCEL ? "Cancel" : (state == CancelState.ALLOW ? "Allow" : "?"))
        + ", options = " + options;
  }
}
