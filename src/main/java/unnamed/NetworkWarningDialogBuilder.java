/*
 * Collects a title, a message and a listener through chained setters. build then creates a
 * NetworkWarningDialog and passes each value into it.
 */
package unnamed;

import android.content.Context;

import com.wellatro.zuqiu.ui.widgets.NetworkWarningDialog;

public class NetworkWarningDialogBuilder {
    private SimpleDialogListener listener;
    private String message;
    private String title;

    public NetworkWarningDialogBuilder setListener(SimpleDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public NetworkWarningDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public NetworkWarningDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NetworkWarningDialog build(Context context) {
        // All three values are required. If any is null, build returns null instead of a dialog,
        // so callers must check the result.
        if (this.title == null || this.message == null || this.listener == null) {
            return null;
        }
        NetworkWarningDialog dialog = new NetworkWarningDialog(context, null);
        NetworkWarningDialog.setTitleText(dialog, this.title);
        NetworkWarningDialog.setMessageText(dialog, this.message);
        NetworkWarningDialog.setDialogListener(dialog, this.listener);
        return dialog;
    }
}
