package unnamed;

import eu.janmuller.android.simplecropimage.CropImage;

/**
 * On the main thread after face detection: a crop box on each face found, or one in the middle.
 */
public class FaceHighlightRunnable implements Runnable {
	final FaceDetectRunnable detection;

	public FaceHighlightRunnable(FaceDetectRunnable detection) {
		this.detection = detection;
	}

	@Override
	public void run() {
		// Only the first faceCount entries of faces are used.
		if (detection.faceCount > 0) {
			for (int i = 0; i < detection.faceCount; i++) {
				detection.addFaceHighlight(detection.faces[i]);
			}
		} else {
			detection.addCenteredHighlight();
		}
		// Invalidated so the new boxes are drawn.
		CropImage.getImageView(detection.cropImage).invalidate();
	}
}
