/*
 * Holds a card's two date text views and one divider view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class CardViewHolder {
    public TextView date;
    public TextView dateText;
    View topDivider;
}
