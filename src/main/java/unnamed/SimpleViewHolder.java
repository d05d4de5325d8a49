/*
 * Package-private holder for the action, icon, text and layout views of one simple row; callers
 * set the fields directly.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class SimpleViewHolder {
    View actionView;
    View iconView;
    TextView titleView;
    TextView subtitleView;
    TextView timeView;
    View contentView;
    View dividerView;
    View containerView;

    SimpleViewHolder() {}
}
