package unnamed;

import android.graphics.Bitmap;

import eu.janmuller.android.simplecropimage.CropImage;

import java.util.concurrent.CountDownLatch;

public class BitmapCropRunnable implements Runnable {

	final CropImage cropImage;

	public BitmapCropRunnable(CropImage cropImage) {
		super();
		this.cropImage = cropImage;
	}

	@Override
	public void run() {
		final CountDownLatch latch = new CountDownLatch(1);
		final Bitmap bitmap = CropImage.getBitmap(cropImage);
		// Hand the bitmap to the UI thread and wait until it has been handled
		CropImage.getHandler(cropImage).post(new ShowBitmapRunnable(this, bitmap, latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Runs only after the posted runnable has released the latch.
		cropImage.runFaceDetection.run();
	}
}
