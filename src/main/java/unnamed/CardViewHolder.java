package unnamed;

import android.view.View;
import android.widget.TextView;

public class CardViewHolder {
    public TextView titleView;
    public TextView timeView;
    View itemView;
}
