package unnamed;

import android.app.Dialog;

/**
 * Receives the dialog and the text of the chosen item.
 */
public interface SimpleSelectorListener {
    public void onItemSelected(Dialog dialog, String item);
}
