/*
 * Caches the child views of one comment row along with the CommentData currently bound to it. It
 * is stored as the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class CommentViewHolder
{
	  public ImageView avatarView;
	  public TextView nameView;
	  public TextView timeView;
	  public TextView deleteView;
	  public TextView contentView;
	  public ImageView likeView;
	  public TextView likeCountView;
	  /**
	   * The bound comment is replaced on every bind, so listeners always act on the row's current
	   * comment.
	   */
	  public CommentData item;

	  CommentViewHolder() {}
}
