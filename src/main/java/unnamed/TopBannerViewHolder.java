package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The three columns of the banner row of a news list.
 */
public class TopBannerViewHolder {
	/**
	 * Each array holds one entry per column, three in all.
	 */
	public TextView[] texts;
	public View[] layouts;
	public ImageView[] images;
}
