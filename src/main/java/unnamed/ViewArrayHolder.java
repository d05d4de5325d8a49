package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds arrays of plain, text and image views for a row, filled and read by callers directly.
 */
public class ViewArrayHolder {
    View[] views;
    TextView[] textViews;
    ImageView[] imageViews;

    ViewArrayHolder() {}
}
