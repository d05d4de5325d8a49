/*
 * Plain holder for the views of one news card: title, image, avatar, icon, source, time, comment,
 * like, share and count views, plus play, badge, close and more icons and a feedback sub-holder.
 * Every field starts null until assigned.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NewsViewHolder {
    public View cardView = null;
    public View contentView = null;
    public TextView titleView = null;
    public ImageView imageView = null;
    public View bottomView = null;
    public ImageView avatarView = null;
    public ImageView iconView = null;
    public TextView sourceView = null;
    public TextView timeView = null;
    public TextView commentView = null;
    public ImageView thumbView = null;
    public TextView likeCountView = null;
    public TextView shareView = null;
    public TextView countView = null;
    public ImageView playIcon = null;
    public ImageView badgeView = null;
    public ImageView closeIcon = null;
    public View divider = null;
    public ImageView moreIcon = null;
    public FeedbackViewHolder feedbackHolder = null;
}
