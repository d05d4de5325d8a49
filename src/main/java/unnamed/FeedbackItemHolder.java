/*
 * Holds the title, detail, icon and layout views of one feedback item in package-private fields,
 * with a FeedbackViewHolder reference for the feedback controls.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FeedbackItemHolder {
    TextView titleView;
    TextView detailView;
    ImageView iconView;

    TextView textView;
    TextView subtitleView;
    ImageView imageView;
    View containerView;
    View dividerView;

    // reference to the FeedbackViewHolder
    FeedbackViewHolder feedbackViewHolder;

    FeedbackItemHolder() {}
}
