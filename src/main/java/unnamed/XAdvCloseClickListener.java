package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.widgets.XAdvDialog;

/**
 * Click handler that dismisses the XAdvDialog it was made for.
 */
public class XAdvCloseClickListener implements View.OnClickListener {
    final XAdvDialog dialog;

    public XAdvCloseClickListener(XAdvDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
