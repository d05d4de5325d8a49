/*
 * Holds the views of a match row, so a recycled row is bound without looking up its views again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a match row of a news list.
 */
public class MatchViewHolder {
	public ImageView headerIcon;
	public View listModule;
	public TextView headerText;
	public ImageView hostFlag;
	public TextView hostName;
	public TextView hostScore;
	public ImageView guestFlag;
	public TextView guestName;
	public TextView guestScore;
	public TextView liveName;
	public ImageView liveFlag;
	public TextView status;
	public TextView date;
	public TextView time;
	public TextView round;
	public View header;
	public View topDivider;
	public View middleDivider;
}
