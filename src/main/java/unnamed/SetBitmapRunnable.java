package unnamed;

import android.graphics.Bitmap;

import eu.janmuller.android.simplecropimage.CropImage;

/**
 * Captures a bitmap so the CropImage.setBitmap call can run later, on whichever thread runs
 * this.
 */
public class SetBitmapRunnable implements Runnable {

	final CropImage cropImage;
	final Bitmap bitmap;

	public SetBitmapRunnable(CropImage cropImage, Bitmap bitmap) {
		super();
		this.cropImage = cropImage;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		CropImage.setBitmap(cropImage, bitmap);
	}
}
