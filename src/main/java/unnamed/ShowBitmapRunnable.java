package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

import eu.janmuller.android.simplecropimage.CropImage;

/**
 * On the main thread: shows the crop screen's picture, then lets the waiting BitmapCropRunnable go on.
 */
public class ShowBitmapRunnable implements Runnable {
	final BitmapCropRunnable owner;
	final Bitmap bitmap;
	final CountDownLatch latch;

	public ShowBitmapRunnable(BitmapCropRunnable owner, Bitmap bitmap, CountDownLatch latch) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.latch = latch;
	}

	@Override
	public void run() {
		CropImage.getImageView(owner.cropImage).setImageBitmap(bitmap);
		// Counted down only after the image is set, so the waiting thread never goes on before the
		// picture is in place.
		latch.countDown();
	}
}
