// Stand-in for the simple-crop-image library's highlight: one crop box over the picture, in the picture's coordinates.
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Has no drawing or touch handling, unlike the library's.
 */
public class HighlightView {
	final View view;
	Matrix matrix;
	Rect imageRect;
	RectF cropRect;
	boolean circle;
	boolean maintainAspectRatio;

	public HighlightView(View view) {
		this.view = view;
	}

	public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		this.matrix = new Matrix(matrix);
		this.imageRect = imageRect;
		this.cropRect = cropRect;
		this.circle = circle;
		this.maintainAspectRatio = maintainAspectRatio;
		view.invalidate();
	}
}
