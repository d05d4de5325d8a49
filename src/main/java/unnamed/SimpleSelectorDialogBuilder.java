package unnamed;

import android.content.Context;

import com.wellatro.zuqiu.ui.widgets.SimpleSelectorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for SimpleSelectorDialog that gathers item strings and a listener and sets both on a new
 * dialog.
 */
public class SimpleSelectorDialogBuilder {

    private List items;
    private SimpleSelectorListener listener;

    public SimpleSelectorDialogBuilder setListener(SimpleSelectorListener l) {
        listener = l;
        return this;
    }

    /**
     * Appends in order and keeps duplicates; calling it with no strings still creates an empty
     * list.
     */
    public SimpleSelectorDialogBuilder addItems( String... strings) {
        if (items == null) {
            items = new ArrayList();
        }
        for (String s: strings) {
            items.add(s);
        }

        return this;
    }

    /**
     * Returns null when no items were added, the list is empty or no listener is set.
     */
    public SimpleSelectorDialog build(Context context) {
        SimpleSelectorDialog dialog = null;
        if (items != null && !items.isEmpty() && listener != null) {
            dialog = new SimpleSelectorDialog(context, null);
            SimpleSelectorDialog.setItems(dialog, items);
            SimpleSelectorDialog.setSelectorListener(dialog, listener);
        }
        return dialog;
    }
}
