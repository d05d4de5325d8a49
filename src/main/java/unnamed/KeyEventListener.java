package unnamed;

import android.view.KeyEvent;

/**
 * Sees the keys a CusEditText gets before the input method; true consumes the key.
 */
public interface KeyEventListener {
    /**
     * Return false to let the input method handle the key as usual.
     */
    boolean onKeyEvent(KeyEvent event);
}
