package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the child views of an advertisement row; which fields are filled depends on the layout
 * the row uses.
 */
public class AdViewHolder {
    TextView countView;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    TextView sourceView;
    TextView descriptionView;
    ImageView badgeView;
    TextView buttonView;
    TextView dateView;
    ImageView imageView1;
    ImageView imageView2;
    TextView ratingView;
    View containerView;
    TextView tagView;
    TextView labelView;

    View leftView;
    View rightView;
    View bottomView;

    AdViewHolder() {}
}
