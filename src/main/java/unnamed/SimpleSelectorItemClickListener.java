package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.zuqiu.ui.widgets.SimpleSelectorDialog;

/**
 * Passes the text of the tapped row, taken from the dialog's adapter by position, to the dialog's
 * selector listener; nothing happens when there is no listener.
 */
public class SimpleSelectorItemClickListener implements AdapterView.OnItemClickListener {

    final SimpleSelectorDialog dialog;

    public SimpleSelectorItemClickListener(SimpleSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (SimpleSelectorDialog.getSelectorListener(dialog) != null) {
            String item = SimpleSelectorDialog.getSelectorAdapter(dialog).getItemText(position);
            SimpleSelectorDialog.getSelectorListener(dialog).onItemSelected(dialog, item);
        }
    }
}
