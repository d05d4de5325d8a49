package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * The views of a joke row of a news list.
 */
public class JokeViewHolder {
	/**
	 * Set by whoever inflates the joke row; this class only holds the references.
	 */
	public View topDivider;
	public View middleDivider;
	public View bottomDivider;
	public TextView summary;
	public TextView likeCountView;
	public TextView commentCount;
	public View shareButton;
	public View buttonPanel;
}
