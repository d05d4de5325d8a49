/*
 * Decodes a cached image file in the background, adds the bitmap to the shared memory cache and
 * posts it to the view. The tag is read from the view when the task runs rather than taken from
 * params. A file whose decode throws an ordinary exception is deleted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;

class FileDecodeTask extends AsyncTask {
	final ImageLoader loader;
	
	View view = null;
	String path = null;
	String tag = null;

	FileDecodeTask(ImageLoader loader) {
		this.loader = loader;
	}

	protected Bitmap decodeInBackground(Object... params) {
		path = (String) params[0];
		view = (View) params[1];
		// params[2] is not read; the tag is whatever the view carries at decode time.
		tag = (String) view.getTag();
		Bitmap bitmap = null;
		try {
			// decodeFile is called without the loader's shared decode options, so the platform's
			// default configuration applies.
			bitmap = BitmapFactory.decodeFile(path);
			if (ImageLoader.memoryCache != null && bitmap != null) {
				try {
					// The cache key is the path relative to the image directory. For the directory
					// /d/img and the path /d/img/abc the key is abc, since the +1 skips the
					// separator.
					String imageId = path
							.substring(AppStorageUtil.getImageDir().length() + 1);
					ImageLoader.memoryCache.put(imageId, bitmap);
				} catch (Exception e) {
				}
			}
		} catch (OutOfMemoryError oom) {
			LogUtils.error(ImageLoader.TAG, "Out of memory catched.");
			System.gc();
		} catch (Exception e) {
			try {
				// Deleting the file means later calls to loadFromDisk no longer find it, so the
				// image is downloaded again.
				new File(path).delete();
			} catch (Exception e2) {
			}
		}
		return bitmap;
	}

	protected void onBitmapLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			view.post(new BitmapViewUpdater(loader, view, bitmap, tag));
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
