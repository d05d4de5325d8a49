/*
 * Routes clicks on a SimpleDialog's left and right buttons, by view id, to the dialog's listener;
 * other views and a missing listener are ignored.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.SimpleDialog;

public class SimpleDialogClickListener implements View.OnClickListener {
    final SimpleDialog dialog;

    public SimpleDialogClickListener(SimpleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read on each click, so one set after this handler is made is still used.
        if (v.getId() == R.id.txv_left_btn) {
            if (SimpleDialog.getDialogListener(dialog) != null) {
                SimpleDialog.getDialogListener(dialog).onLeftClick(dialog);
            }
        } else if (v.getId() == R.id.txv_right_btn) {
            if (SimpleDialog.getDialogListener(dialog) != null) {
                SimpleDialog.getDialogListener(dialog).onRightClick(dialog);
            }
        }
    }
}
