/*
 * Routes taps on the warning dialog's left and right buttons to its listener's onLeftClick or
 * onRightClick, passing the dialog. Taps on other views, or taps made while no listener is set, do
 * nothing.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.NetworkWarningDialog;

public class NetworkWarningClickListener implements View.OnClickListener {
    final NetworkWarningDialog dialog;

    public NetworkWarningClickListener(NetworkWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txv_left_btn) {
            if (NetworkWarningDialog.getDialogListener(this.dialog) != null) {
                NetworkWarningDialog.getDialogListener(this.dialog).onLeftClick(this.dialog);
            }
        } else if (view.getId() == R.id.txv_right_btn && NetworkWarningDialog.getDialogListener(this.dialog) != null) {
            NetworkWarningDialog.getDialogListener(this.dialog).onRightClick(this.dialog);
        }
    }
}
