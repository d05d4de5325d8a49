/*
 * Singleton that shows remote images in views. It tries, in order, the in-memory bitmap cache,
 * bytes held by DownloadChecker, a cached file on disk (for type 1 only, read as type 6) and
 * finally a network download. Each view is tagged with its URL, so decode tasks and
 * BitmapViewUpdater can drop results for a view that has since been rebound. Requests move among
 * three lists: active, pending (paused per context) and deferred (duplicates waiting on an
 * identical download). When a download finishes, removeRequest hands its bytes to each matching
 * deferred view.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.WeiboTextView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ImageLoader {

	final static String TAG = ImageLoader.class.getSimpleName();
	/**
	 * Placeholder drawables shared by the whole class. getPlaceholder fills them lazily and
	 * clearPlaceholders resets them.
	 */
	static Drawable placeholderSmallPlain = null;
	static Drawable placeholderSmall = null;
	static Drawable placeholderMiddle = null;
	static Drawable placeholderBig = null;
	static Drawable placeholderOriginal = null;

	private static ImageLoader instance = null;

	/**
	 * Static, and null when initMemoryCache decided against caching; each reader checks for null
	 * first.
	 */
	static LruCache memoryCache = null;
	/**
	 * 4 MiB (4,194,304) counted in bytes, because BitmapLruCache sizes its entries by byte count.
	 */
	private final int cacheSize = 1024 * 1024 * 4;

	/**
	 * Shared by BitmapDecodeTask and BytesDecodeTask for every byte decode.
	 */
	BitmapFactory.Options decodeOptions = null;
	RequestCallback callback = null;

	private volatile LinkedList activeRequests;
	private volatile LinkedList pendingRequests;
	/**
	 * Holds requests whose url, type and size match an active or pending one; removeRequest later
	 * gives them the downloaded bytes.
	 */
	private volatile LinkedList deferredRequests;

	/**
	 * Each placeholder is loaded once and then kept, so a night-mode change shows up only after
	 * clearPlaceholders. Type 0 (original size) follows the night flag like type 1.
	 * Type 4 never uses the night art, and an unknown type returns null.
	 */
	private Drawable getPlaceholder(int imageType) {
		Resources res = HipuApplication.getInstance().getResources();
		boolean isNightMode = HipuApplication.getInstance().nightMode;
		Drawable placeholder = null;
		switch (imageType) {
		case 0:
			if (placeholderOriginal == null) {
				if(isNightMode){
					placeholderOriginal = res.getDrawable(R.drawable.list_placeholder_big_nt);
				}else {
					placeholderOriginal = res.getDrawable(R.drawable.list_placeholder_big);	
				}
			}
			placeholder = placeholderOriginal;
			break;
		case 1:
			if (placeholderBig == null) {
				if(isNightMode){
					placeholderBig = res.getDrawable(R.drawable.list_placeholder_big_nt);
				}else {
					placeholderBig = res.getDrawable(R.drawable.list_placeholder_big);	
				}
			}
			placeholder = placeholderBig;
			break;
		case 2:
			if (placeholderMiddle == null) {
				if(isNightMode){
					placeholderMiddle = res.getDrawable(R.drawable.list_placeholder_middle_nt);
				}else {
					placeholderMiddle = res.getDrawable(R.drawable.list_placeholder_middle);	
				}
			}
			placeholder = placeholderMiddle;
			break;
		case 3:
			if (placeholderSmall == null) {
				if(isNightMode){
					placeholderSmall = res.getDrawable(R.drawable.list_placeholder_small_nt);
				}else {
					placeholderSmall = res.getDrawable(R.drawable.list_placeholder_small);
				}
			}
			placeholder = placeholderSmall;
			break;
		case 4:
			if (placeholderSmallPlain == null) {
				placeholderSmallPlain = res
						.getDrawable(R.drawable.list_placeholder_small);
			}
			placeholder = placeholderSmallPlain;
			break;
		default:
			break;
		}
		return placeholder;
	}

	/**
	 * Creates the single instance lazily under the class lock; its constructor also sets up the
	 * static memory cache.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	private ImageLoader() {
		callback = new ImageLoaderCallback(this);
		activeRequests = new LinkedList();
		pendingRequests = new LinkedList();
		deferredRequests = new LinkedList();
		initMemoryCache();
		decodeOptions = createDecodeOptions();
	}

	/**
	 * Decodes only while the view is still bound to url or is untagged. BitmapDecodeTask checks
	 * the tag again after decoding, because the view may be rebound in the meantime.
	 */
	void decodeBytesInto(View view, String url, byte[] imageBytes) {
		String tag = (String) view.getTag();
		if (tag == null || tag.equals(url)) {
			new BitmapDecodeTask(this).execute(imageBytes, view, url);
		}
	}

	/**
	 * Detaches the old drawable's callback so it stops calling back into the view; does nothing
	 * when no drawable is set.
	 */
	public static void clearImage(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			drawable.setCallback(null);
			imageView.setImageBitmap(null);
		}
	}

	/**
	 * Returns true when the image is shown now or a decode of DownloadChecker's bytes has been
	 * started. The key built from url and imageType is the same key BytesDecodeTask writes back. A
	 * true result stops display from going on to disk or network.
	 */
	private boolean loadFromMemory(View view, String url, int imageType) {
		boolean foundInMemory = false;
		String imageId = AppStorageUtil.getCacheFileName(url, imageType);
		if (memoryCache != null) {
			Bitmap bitmap = (Bitmap) memoryCache.get(imageId);
			if (bitmap != null) {
				foundInMemory = true;
				// A view of any other type is left unchanged but still counts as found.
				if (view instanceof ImageView) {
					ImageView imageView = (ImageView) view;
					imageView.setImageBitmap(bitmap);
				} else if (view instanceof WeiboTextView) {
					((WeiboTextView) view).setImage(bitmap);
				}
				return foundInMemory;
			}
		}
		if (DownloadChecker.contains(imageId)) {
			foundInMemory = true;
			new BytesDecodeTask(this).execute(imageId, view, url);
		}
		return foundInMemory;
	}

	/**
	 * Drops every request from the given context out of all three lists without pausing its
	 * loader. Contexts are matched by hash code.
	 */
	public synchronized void cancelForContext(Context context) {
		if (context != null) {
			int contextHash = context.hashCode();
			for (int i = 0; i < activeRequests.size(); i++) {
				ContentRequest item = (ContentRequest) activeRequests.get(i);
				if (item.contextHash == contextHash) {
					activeRequests.remove(i);
					// Stepping the index back keeps the element that shifts into slot i from being
					// skipped.
					i--;
				}
			}
			for (int i = 0; i < pendingRequests.size(); i++) {

				ContentRequest item = (ContentRequest) pendingRequests.get(i);
				if (item.contextHash == contextHash) {
					pendingRequests.remove(i);
					i--;
				}
			}
			for (int i = 0; i < deferredRequests.size(); i++) {
				ContentRequest item = (ContentRequest) deferredRequests.get(i);
				if (item.contextHash == contextHash) {
					deferredRequests.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * A request that matches a pending one by type, url, width and height goes to the deferred
	 * list if it has a view. A duplicate with no view is still added to pending.
	 */
	private void addPending(ContentRequest req) {
		boolean skip = false;
		for (int index = 0; index < pendingRequests.size(); index++) {
			ContentRequest item = (ContentRequest) pendingRequests.get(index);
			if (item.type == req.type && item.url.equals(req.url)
					&& item.width == req.width
					&& item.height == req.height) {
				if (req.viewRef != null) {
					skip = true;
					addDeferred(req);
					break;
				}
			}
		}
		if (!skip) {
			pendingRequests.add(req);
		}
		LogUtils.debug(TAG, "pending list size =" + pendingRequests.size());
	}

	/**
	 * Checks the memory cache under this type's id first, then starts a FileDecodeTask if the
	 * cache file exists.
	 */
	private boolean loadFromDisk(View view, String url, int imageType) {
		String imagePath = AppStorageUtil.getCacheFilePath(url,
				imageType);
		String imageId = AppStorageUtil.getCacheFileName(url,
				imageType);
		if (memoryCache != null) {
			Bitmap bitmap = (Bitmap) memoryCache.get(imageId);
			if (bitmap != null) {
				if (view instanceof ImageView) {
					clearImage((ImageView) view);
					((ImageView) view).setImageDrawable(null);
					((ImageView) view).setImageBitmap(bitmap);
				} else {
					((WeiboTextView) view).setImage(bitmap);
				}
				return true;
			}
		}
		boolean foundOnDisk = false;
		File imageFile = new File(imagePath);
		// True only means the file exists; the decode may still fail later.
		if (imageFile.exists()) {
			foundOnDisk = true;
			decodeFile(view, imagePath, imageType);
		}
		return foundOnDisk;
	}

	private void decodeFile(View view, String imagePath, int imageType) {
		String tag = (String) view.getTag();
		new FileDecodeTask(this).execute(imagePath, view, tag);
	}

	private void addDeferred(ContentRequest request) {
		deferredRequests.add(request);
		LogUtils.debug(TAG, "pending list size =" + pendingRequests.size());
	}

	/**
	 * Shorthand with forcePaused and keepPlaceholder both false.
	 */
	public void display(View view, String url, int imageType) {
		display(view, url, imageType, false, false);
	}

	public void display(View view, String url, int imageType, boolean keepPlaceholder) {
		display(view, url, imageType, false, keepPlaceholder);
	}
	
	public void display(View view, String url, int imageType,
			boolean forcePaused, boolean keepPlaceholder) {
		if (view == null) {
			return;
		}
		if (url == null || url.length() < 1) {
			if (!keepPlaceholder) {
				if (view instanceof ImageView) {
					clearImage((ImageView) view);
				}
			}
			return;
		}
		// Tagging the view before any async work lets each later step tell whether the view still
		// wants this URL.
		view.setTag(url);

		boolean foundInMemory = loadFromMemory(view, url, imageType);
		if (!foundInMemory) {
			boolean foundOnDisk = false;
			// Only type 1 has a disk fallback, and it reads the type-6 cache file.
			if (imageType == 1) {
				foundOnDisk = loadFromDisk(view, url, 6);
			}
			if (!foundOnDisk) {
				// When keepPlaceholder is true, whatever the view shows now is left in place.
				if (!keepPlaceholder) {
					if (view instanceof ImageView) {
						((ImageView) view).setImageDrawable(getPlaceholder(imageType));
					}
				}
				// When offline, nothing is queued and the view keeps its placeholder.
				if (ConnectionUtil.isConnected()) {
					final ContentRequest contentRequest = new ContentRequest(
							view, url, imageType);
					contentRequest.isImage = true;
					// Each request gets its own ContentLoader, which reports to the shared
					// callback.
					final ContentLoader loader = new ContentLoader(callback);
					loader.setRequest(contentRequest, forcePaused);
					contentRequest.loader = loader;
					enqueue(contentRequest);
					// Starts every active loader, not only the new one.
					resumeDownloads();
				}
			}
		}
	}

	/**
	 * Hands download tasks to normal-priority loaders first, then to low-priority ones. It stops
	 * once list.size() accounts for all maxTasks slots.
	 */
	public synchronized void dispatchToList(final List list, int maxTasks) {
		int remaining = maxTasks;
		for (int index = 0; index < activeRequests.size(); index++) {
			ContentRequest item = (ContentRequest) activeRequests.get(index);
			if (!item.lowPriority) {
				item.loader.addTasks(list, maxTasks);
				// remaining is recomputed from list.size() after each loader adds tasks. With
				// maxTasks 3 and a list size of 3, remaining becomes 0 and the method returns.
				remaining = maxTasks - list.size();
				if (remaining == 0) {
					return;
				}
			}
		}
		if (remaining > 0) {
			for (int index = 0; index < activeRequests.size(); index++) {
				ContentRequest item = (ContentRequest) activeRequests.get(index);
				if (item.lowPriority) {
					item.loader.addTasks(list, maxTasks);
					if ((maxTasks - list.size()) == 0) {
						return;

					}
				}
			}
		}
	}

	/**
	 * A request for a view that an active request already serves replaces that request: the old
	 * one loses its view and loader and is dropped. Otherwise a request that matches an active one
	 * by type, url and size is deferred, and any other request becomes active. Both tests run per
	 * item in list order, so a key match found earlier defers the request even if a later item
	 * holds the same view.
	 */
	public synchronized void enqueue(ContentRequest req) {
		boolean matched = false;
		for (int index = 0; index < activeRequests.size(); index++) {
			ContentRequest item = (ContentRequest) activeRequests.get(index);
			if (item.viewRef != null && req.viewRef != null) {
				if (item.viewRef.get() == req.viewRef.get()) {
					item.viewRef = null;
					item.loader = null;
					activeRequests.remove(index);
					activeRequests.add(req);
					return;
				}
			}
			if (item.type == req.type && item.url.equals(req.url)
					&& item.width == req.width
					&& item.height == req.height) {
				if (req.viewRef != null) {
					matched = true;
					addDeferred(req);
					break;
				}
			}
		}
		if (!matched) {
			activeRequests.add(req);
		}
	}

	/**
	 * RGB_565 uses 2 bytes per pixel. On screens with density below 1.1, a sample size of 2
	 * decodes at half width and half height, so 400x300 becomes 200x150.
	 */
	private static BitmapFactory.Options createDecodeOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		if (HipuApplication.getInstance().getDisplayMetrics().density < 1.1f) {
			options.inSampleSize = 2;
		}
		return options;
	}

	/**
	 * Enables the LRU cache only on API 17 or later with a heap limit of at least 104,857,600
	 * bytes. Otherwise memoryCache stays null and every lookup falls through to the later sources.
	 */
	@TargetApi(12)
	private void initMemoryCache() {
		int runtimeMaxSize = (int) Runtime.getRuntime().maxMemory();
		if (Build.VERSION.SDK_INT >= 17 && runtimeMaxSize >= 1024 * 1024 * 100) {
			LogUtils.info(TAG, "**** LRU will be used ****");
			memoryCache = new BitmapLruCache(this, cacheSize);
		} else {
			memoryCache = null;
		}
	}

	/**
	 * Checks only the memory cache, so it returns false whenever that cache is disabled, even if a
	 * file or bytes exist.
	 */
	public boolean isCached(String url, int imageType) {
		boolean isCached = false;
		String imageId = AppStorageUtil.getCacheFileName(url, imageType);
		if (memoryCache != null) {
			Bitmap bitmap = (Bitmap) memoryCache.get(imageId);
			if (bitmap != null)
				isCached = true;
		}
		return isCached;
	}

	/**
	 * Re-enables the global task scheduler, then starts each active loader; entries whose loader
	 * is null are skipped.
	 */
	public void resumeDownloads() {
		TaskScheduler.getInstance().setEnabled(true);
		for (int index = 0; index < activeRequests.size(); index++) {
			ContentRequest item = (ContentRequest) activeRequests.get(index);
			if (item.loader != null) {
				item.loader.start();
			}
		}
	}

	/**
	 * Pauses the context's active requests and moves them to pending. The deferred list is swapped
	 * for a fresh one and rebuilt. The context's deferred requests are paused and go through
	 * addPending. All others go back through enqueue, which can make one active if its matching
	 * download has just been moved out of the active list.
	 */
	public synchronized void pauseForContext(Context context) {
		if (context != null) {
			int contextHash = context.hashCode();
			for (int index = 0; index < activeRequests.size(); index++) {
				ContentRequest item = (ContentRequest) activeRequests.get(index);
				if (item.contextHash == contextHash) {
					item.loader.pause();
					activeRequests.remove(index);
					pendingRequests.add(item);
					index--;
					LogUtils.debug(TAG, "remove item from downloading list");
				}
			}
			LinkedList oldDeferredRequests = deferredRequests;
			deferredRequests = new LinkedList();
			for (int index = 0; index < oldDeferredRequests.size(); index++) {
				ContentRequest request = (ContentRequest) oldDeferredRequests.get(index);
				if (request.contextHash == contextHash) {
					request.loader.pause();
					addPending(request);
				} else {
					enqueue(request);
				}
			}
		}
	}

	/**
	 * Called when a download completes. It removes the request from the active list by identity.
	 * Each deferred request with the same url, type and size is then removed, and any whose view
	 * is still tagged with that url has the downloaded bytes decoded into it. Last, the request is
	 * removed from pending.
	 */
	public synchronized void removeRequest(ContentRequest request) {
		for (int index = 0; index < activeRequests.size(); index++) {
			if (activeRequests.get(index) == request) {
				activeRequests.remove(index);
				break;
			}
		}
		for (int index = 0, max = deferredRequests.size(); index < max; index++) {
			ContentRequest item = (ContentRequest) deferredRequests.get(index);
			if (item.url.equals(request.url)
					&& item.type == request.type && item.width == request.width
					&& item.height == request.height) {
				if (item.viewRef != null && item.viewRef.get() != null) {
					String tag = (String) ((View) item.viewRef.get()).getTag();
					if (tag != null) {
						if (tag.equals(request.url)) {
							decodeBytesInto((View) item.viewRef.get(), item.url, request.data);
						}
					}
				}
				deferredRequests.remove(index);
				index--;
				// The loop bound is refreshed after each removal, because max was cached when the
				// loop started.
				max = deferredRequests.size();
			}
		}
		for (int index = 0; index < pendingRequests.size(); index++) {
			if (pendingRequests.get(index) == request) {
				pendingRequests.remove(index);
				index--;
				break;
			}
		}
	}

	/**
	 * Lets getPlaceholder reload its drawables, for example after a night-mode switch.
	 */
	public void clearPlaceholders() {
		placeholderSmallPlain = null;
		placeholderSmall = null;
		placeholderMiddle = null;
		placeholderBig = null;
		placeholderOriginal = null;
	}

	/**
	 * The reverse of pauseForContext. The context's pending requests resume and go through
	 * enqueue. Every deferred request is re-enqueued, and those from this context are resumed
	 * first, so any whose duplicate is no longer active becomes active.
	 */
	public synchronized void restartForContext(Context context) {
		if (context != null) {
			int contextHash = context.hashCode();
			for (int index = 0; index < pendingRequests.size(); index++) {
				ContentRequest item = (ContentRequest) pendingRequests.get(index);
				if (item.contextHash == contextHash) {
					item.loader.resume();
					pendingRequests.remove(index);
					enqueue(item);
					index--;
					LogUtils.error(TAG, "remove item from downloading list");
				}
			}
			LinkedList oldDeferredRequests = deferredRequests;
			deferredRequests = new LinkedList();
			for (int index = 0; index < oldDeferredRequests.size(); index++) {
				ContentRequest request = (ContentRequest) oldDeferredRequests.get(index);
				if (request.contextHash == contextHash) {
					request.loader.resume();
					enqueue(request);
				} else {
					enqueue(request);
				}
			}
		}
	}

}
