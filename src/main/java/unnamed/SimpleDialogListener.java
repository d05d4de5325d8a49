package unnamed;

import android.app.Dialog;

/**
 * Callbacks for the left and right buttons, each passed the dialog.
 */
public interface SimpleDialogListener {
    public void onLeftClick(Dialog dialog);

    public void onRightClick(Dialog dialog);
}
