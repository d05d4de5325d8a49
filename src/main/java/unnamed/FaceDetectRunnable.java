/*
 * Finds faces in the cropping screen's bitmap off the UI thread and builds highlight rectangles
 * around them, or one centered box. run reads the image matrix, detects on a copy at most 256
 * pixels wide, and stores the count and results in shared fields. It then posts
 * FaceHighlightRunnable to the screen's handler. The highlight methods use the stored matrix and
 * the inverted scale, so they only give correct positions after run has finished.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import eu.janmuller.android.simplecropimage.CropImage;

public class FaceDetectRunnable implements Runnable {

	final CropImage cropImage;

	Matrix imageMatrix;
	/**
	 * Holds the downscale factor during createScaledBitmap; run then inverts it into the factor
	 * from detected to full-size coordinates.
	 */
	float scale = 1F;
	int faceCount;
	/**
	 * At most 3 faces are reported because the detector is built with this array's length.
	 */
	FaceDetector.Face[] faces = new FaceDetector.Face[3];

	public FaceDetectRunnable(CropImage cropImage) {
		super();
		this.cropImage = cropImage;
	}

	final void addCenteredHighlight() {
		HighlightView hv = new HighlightView(CropImage.getImageView(cropImage));

		int width = CropImage.getBitmap(cropImage).getWidth();
		int height = CropImage.getBitmap(cropImage).getHeight();

		Rect imageRect = new Rect(0, 0, width, height);

		// boxSide is four fifths of the shorter side, e.g. 1000x600 gives 480. With an aspect of 16:9
		// the box is 480x270 at (260, 165). If either aspect value is 0, the box is a 480 square.
		int boxSide = Math.min(width, height) * 4 / 5;
		int cropWidth, cropHeight;
		if (CropImage.getAspectX(cropImage) != 0 && CropImage.getAspectY(cropImage) != 0) {
			if (CropImage.getAspectX(cropImage) > CropImage.getAspectY(cropImage)) {
				cropHeight = CropImage.getAspectY(cropImage) * boxSide / CropImage.getAspectX(cropImage);
				cropWidth = boxSide;
			} else {
				cropHeight = boxSide;
				cropWidth = CropImage.getAspectX(cropImage) * boxSide / CropImage.getAspectY(cropImage);
			}
		} else {
			cropHeight = cropWidth = boxSide;
		}

		int x = (width - cropWidth) / 2;
		int y = (height - cropHeight) / 2;

		RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
		// The last argument is true only when both aspect values are nonzero.
		hv.setup(imageMatrix, imageRect, cropRect, CropImage.isCircleCrop(cropImage), CropImage.getAspectX(cropImage) != 0
				&& CropImage.getAspectY(cropImage) != 0);
		// Earlier highlights are cleared here, while addFaceHighlight only appends, so several
		// face boxes can coexist.
		CropImage.getImageView(cropImage).highlightViews.clear();
		CropImage.getImageView(cropImage).add(hv);
	}

	final void addFaceHighlight(FaceDetector.Face face) {
		PointF midPoint = new PointF();
		// The box side is four eye distances. For example, an eye distance of 20 on the small copy
		// with scale 4 gives 80, so halfSide is 160 and the box is 320 square.
		int halfSide = ((int) (face.eyesDistance() * scale)) * 2;
		face.getMidPoint(midPoint);
		midPoint.x *= scale;
		midPoint.y *= scale;

		int midX = (int) midPoint.x;
		int midY = (int) midPoint.y;

		HighlightView hv = new HighlightView(CropImage.getImageView(cropImage));

		final int width = CropImage.getBitmap(cropImage).getWidth();
		final int height = CropImage.getBitmap(cropImage).getHeight();

		Rect imageRect = new Rect(0, 0, width, height);

		RectF faceRect = new RectF(midX, midY, midX, midY);
		faceRect.inset(-halfSide, -halfSide);
		// Each clamp shrinks the box equally on both sides, so it stays square and centered. For
		// example, midpoint (50, 200) with halfSide 80 gives a left of -30; inset(30) makes it
		// 0..100 by 150..250.
		if (faceRect.left < 0) {
			faceRect.inset(-faceRect.left, -faceRect.left);
		}

		if (faceRect.top < 0) {
			faceRect.inset(-faceRect.top, -faceRect.top);
		}

		if (faceRect.right > imageRect.right) {
			faceRect.inset(faceRect.right - imageRect.right, faceRect.right - imageRect.right);
		}

		if (faceRect.bottom > imageRect.bottom) {
			faceRect.inset(faceRect.bottom - imageRect.bottom, faceRect.bottom - imageRect.bottom);
		}

		hv.setup(imageMatrix, imageRect, faceRect, CropImage.isCircleCrop(cropImage), CropImage.getAspectX(cropImage) != 0
				&& CropImage.getAspectY(cropImage) != 0);

		CropImage.getImageView(cropImage).add(hv);

	}

	private Bitmap createScaledBitmap() {
		Bitmap faceBitmap;
		if (CropImage.getBitmap(cropImage) == null) {
			faceBitmap = null;
		} else {
			// A 1024-wide bitmap gets scale 0.25; at 256 or narrower the scale stays 1.
			if (CropImage.getBitmap(cropImage).getWidth() > 256) {
				scale = 256.0F / CropImage.getBitmap(cropImage).getWidth();
			}
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			faceBitmap = Bitmap.createBitmap(CropImage.getBitmap(cropImage), 0, 0, CropImage.getBitmap(cropImage).getWidth(),
					CropImage.getBitmap(cropImage).getHeight(), matrix, true);
		}

		return faceBitmap;
	}

	@Override
	public void run() {
		imageMatrix = CropImage.getImageView(cropImage).getImageMatrix();
		Bitmap faceBitmap = createScaledBitmap();
		// Invert the factor to map detected positions back to the full-size image
		scale = 1.0F / scale;
		if (faceBitmap != null && CropImage.detectsFaces(cropImage)) {
			FaceDetector detector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), faces.length);
			faceCount = detector.findFaces(faceBitmap, faces);
		}
		// createBitmap may hand back the source itself, and recycling that would destroy the
		// displayed image.
		if ((faceBitmap != null) && (faceBitmap != CropImage.getBitmap(cropImage))) {
			faceBitmap.recycle();
		}

		CropImage.getHandler(cropImage).post(new FaceHighlightRunnable(this));

	}
}
