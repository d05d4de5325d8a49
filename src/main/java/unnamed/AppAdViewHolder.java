package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of an app ad row of a news list.
 */
public class AppAdViewHolder {
	public ImageView icon;
	public TextView name;
	public TextView summary;
	public TextView downloadButton;
	public View topDivider;
	public View middleDivider;
	public TextView source;
	public TextView count;
	/**
	 * The row's feedback controls, kept in their own holder.
	 */
	public FeedbackViewHolder feedbackHolder;
}
