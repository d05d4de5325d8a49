/*
 * Decodes, in the background, bytes that DownloadChecker holds under a cache id. It stores the
 * resulting bitmap in the shared memory cache and posts it to the view. The params are the cache
 * id, the view and the URL tag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

class BytesDecodeTask extends AsyncTask {

	final ImageLoader loader;
	
	private View view = null;
	private String imageId = null;
	private String tag = null;

	BytesDecodeTask(ImageLoader loader) {
		this.loader = loader;
	}

	protected Bitmap decodeInBackground(Object... params) {
		imageId = (String) params[0];
		view = (View) params[1];
		tag = (String) params[2];
		Bitmap bitmap = null;
		String viewTag = (String) view.getTag();
		// A view already rebound to another URL is skipped before any bytes are read or decoded.
		if(viewTag == null || viewTag.equals(tag)) {
			byte[] bytes = DownloadChecker.getBytes(imageId);
			if (bytes != null) {
				try {
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, loader.decodeOptions);
					// BitmapFactory returns null for data it cannot decode. Removing the entry
					// stops loadFromMemory from finding these bytes again.
					if (bitmap == null) {
						DownloadChecker.remove(imageId);
					}
				} catch (OutOfMemoryError oom) {
					LogUtils.error(ImageLoader.TAG,
							"Out of memory catched.");
					System.gc();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

	protected void onBitmapLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				// memoryCache is null on devices where initMemoryCache chose not to cache.
				if (ImageLoader.memoryCache != null) {
					// imageId is the cache id passed as params[0], the same key loadFromMemory
					// reads.
					ImageLoader.memoryCache.put(imageId, bitmap);
				}
			} catch (Exception e) {
			}
			// No tag check here; BitmapViewUpdater makes that check on the UI thread before
			// applying the bitmap.
			view.post(new BitmapViewUpdater(loader, view,bitmap,tag));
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
