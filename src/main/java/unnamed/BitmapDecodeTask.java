/*
 * Decodes image bytes that have already been downloaded into a Bitmap on a background thread. On
 * the UI thread it posts the bitmap to the view, but only if the view's tag still matches the URL
 * the task was started with. An out-of-memory error is logged, a garbage collection is requested
 * and the result is null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

class BitmapDecodeTask extends AsyncTask {

	final ImageLoader loader;

	private View view = null;
	private String tag = null;

	BitmapDecodeTask(ImageLoader loader) {
		this.loader = loader;
	}

	/**
	 * The params are positional: the byte array, the target view and the URL that serves as the
	 * tag.
	 */
	protected Bitmap decodeInBackground(Object... params) {
		byte[] imageBytes = (byte[]) params[0];
		view = (View) params[1];
		tag = (String) params[2];
		Bitmap bitmap = null;
		if (imageBytes != null) {
			try {
				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length, loader.decodeOptions);
			} catch (OutOfMemoryError oom) {
				LogUtils.error(ImageLoader.TAG, "Out of memory catched.");
				System.gc();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	protected void onBitmapLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			if (tag != null) {
				String currentTag = (String) view.getTag();
				// A view with no tag also passes, so a view that was never tagged still gets the
				// image.
				if (currentTag == null || currentTag.equals(tag)) {
					view.post(new BitmapViewUpdater(loader, view, bitmap, tag));
				}
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return decodeInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onBitmapLoaded((Bitmap) result);
	}
}
