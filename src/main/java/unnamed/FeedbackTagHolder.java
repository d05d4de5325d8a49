/*
 * Holds a row's icon, title, subtitle, count, tag, time and layout views, plus a
 * FeedbackViewHolder reference for its feedback controls.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FeedbackTagHolder {
    ImageView icon;
    TextView titleView;
    TextView subtitleView;
    TextView countView;
    TextView tagView;
    TextView timeView;
    View dividerView;
    View containerView;

    // reference to the FeedbackViewHolder
    FeedbackViewHolder feedbackViewHolder;

    FeedbackTagHolder() {}
}
