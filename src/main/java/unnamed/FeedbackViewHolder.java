package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Public view holder shared with the tag and item holders, which keep a reference to it.
 */
public class FeedbackViewHolder {
    public View actionView;
    public ImageView imageView;
    public TextView subtitleView;
    public TextView titleView;
    public View footerView;
    public View dividerView;
    public View containerView;
    public View contentView;
}
