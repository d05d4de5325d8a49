// Stand-in for the simple-crop-image library's crop view: the picture, with the crop boxes (HighlightView) over it.
package eu.janmuller.android.simplecropimage;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

import unnamed.HighlightView;

/**
 * Draws no boxes and takes no touches, unlike the library's view.
 */
public class CropImageView extends ImageView {
	public final ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();

	public CropImageView(Context context) {
		super(context);
	}

	public void add(HighlightView highlight) {
		highlightViews.add(highlight);
		invalidate();
	}
}
