/*
 * Holds one comment row's child views and its comment, which the row's click listeners read back.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class NewsCommentViewHolder {
	public ImageView iconView, likeView;
	public TextView timeView, deleteView, likeCountView, nameView, commentView;
	public CommentData item;
}
