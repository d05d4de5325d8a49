/*
 * Fluent builder for SimpleDialog that stores a title, left and right button texts and a listener,
 * then applies them all to a new dialog.
 */
package unnamed;

import android.content.Context;

import com.wellatro.zuqiu.ui.widgets.SimpleDialog;

public class SimpleDialogBuilder {

    private String title;
    private String leftText;
    private String rightText;
    private SimpleDialogListener listener;

    public SimpleDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SimpleDialogBuilder setLeftText(String text) {
        leftText = text;
        return this;
    }

    public SimpleDialogBuilder setRightText(String text) {
        rightText = text;
        return this;
    }

    public SimpleDialogBuilder setListener(SimpleDialogListener l) {
        listener = l;
        return this;
    }

    /**
     * Returns null unless all four values are set, so callers must check the result; setters may
     * be called in any order and later calls overwrite earlier ones.
     */
    public SimpleDialog build(Context context) {
        SimpleDialog dialog = null;
        if (title != null && leftText != null && rightText != null && listener != null) {
            dialog = new SimpleDialog(context, null);
            SimpleDialog.setTitleText(dialog, title);
            SimpleDialog.setLeftText(dialog, leftText);
            SimpleDialog.setRightText(dialog, rightText);
            SimpleDialog.setDialogListener(dialog, listener);
        }
        return dialog;
    }
}
