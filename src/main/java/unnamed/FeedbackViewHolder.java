/*
 * Exposes the like, dislike, feedback and toggle controls and their image, text and divider views
 * as public fields, typed by the other holders' feedbackHolder references.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FeedbackViewHolder {
    public View feedbackButton;
    public ImageView imageView;
    public TextView subtitleView;
    public TextView titleView;
    public View dislikeButton;
    public View dividerView;
    public View dislikeLayout;
    public View toggleView;
    public View likeButton;
}
