/*
 * An LRU cache of bitmaps whose capacity counts bytes rather than entries, because sizeOf reports
 * each bitmap's size in bytes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache {
	final ImageLoader loader;

	BitmapLruCache(ImageLoader loader, int cacheSize) {
		super(cacheSize);
		this.loader = loader;
	}

	protected int sizeOfBitmap(String key, Bitmap bitmap) {
		int sizeOf = 4;
		if (Build.VERSION.SDK_INT > 11) {
			sizeOf = bitmap.getByteCount();
		} else {
			// Older platforms lack getByteCount, so the size is estimated at 4 bytes per pixel; a
			// 100x50 bitmap counts as 20,000.
			sizeOf = bitmap.getHeight() * bitmap.getWidth() * 4;
		}
		return sizeOf;
	}

	@Override
	protected int sizeOf(Object key, Object bitmap) {
		return sizeOfBitmap((String) key, (Bitmap) bitmap);
	}
}
