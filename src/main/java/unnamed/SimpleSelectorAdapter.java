/*
 * List adapter for SimpleSelectorDialog that reads its items from the dialog on every call and
 * shows each as text in an inflated row. Because the list is read live, the count and the text
 * follow any change to the dialog's items.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.SimpleSelectorDialog;

public class SimpleSelectorAdapter extends BaseAdapter {
    final SimpleSelectorDialog dialog;

    private SimpleSelectorAdapter(SimpleSelectorDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The click listener argument is not used; it only picks this public constructor.
     */
    public SimpleSelectorAdapter(SimpleSelectorDialog dialog, SimpleSelectorItemClickListener ignored) {
        this(dialog);
    }

    /**
     * Items are cast to String, so the dialog's list must hold only strings.
     */
    public String getItemText(int position) {
        return (String) SimpleSelectorDialog.getItems(dialog).get(position);
    }

    @Override
    public int getCount() {
        return SimpleSelectorDialog.getItems(dialog).size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse convertView if you can
        String item = getItemText(position);

        // A recycled row is reused as is; text and color are set again below, so no state from its
        // old item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(dialog.getContext()).inflate(R.layout.simple_selector_dialog_item,
                    parent, false);
        }
        TextView choiceView = (TextView) convertView.findViewById(R.id.txv_choice);
        choiceView.setText(item);

        // Night mode is read on each bind, so rows drawn after a switch get the matching color.
        if (HipuApplication.getInstance().nightMode) {
            choiceView.setTextColor(dialog.getContext().getResources().getColor(R.color.title_text_nt));
        } else {
            choiceView.setTextColor(dialog.getContext().getResources().getColor(R.color.title_text));
        }
        return convertView;
    }
}
