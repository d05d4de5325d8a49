/*
 * Groups the text, image and plain views of one ad row in package-private fields, plus a
 * FeedbackViewHolder for its feedback controls; it has no logic, so callers fill and read the
 * fields directly.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AdViewHolder {
    TextView count;
    TextView title;
    TextView subtitleView;
    ImageView iconView;
    TextView source;
    TextView descriptionView;
    ImageView badgeView;
    TextView downloadButton;
    TextView dateView;
    ImageView smallImage;
    ImageView largeImage;
    TextView ratingView;
    View containerView;
    TextView tagView;
    TextView labelView;

    View topDivider;
    View middleDivider;
    View bottomView;
    FeedbackViewHolder feedbackHolder;

    AdViewHolder() {}
}
