package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One download for ImageLoader: the URL and its cache type, the view waiting for it, and the bytes once loaded.
 */
public class ContentRequest {
	public String url = null;
	public int type = 0;
	public int width = 0;
	public int height = 0;
	public int contextHash = 0;
	/**
	 * Held weakly so a pending download does not keep the view alive.
	 */
	public WeakReference<View> viewRef = null;
	public boolean isImage = false;
	public boolean lowPriority = false;
	public ContentLoader loader = null;
	public byte[] data = null;

	/**
	 * With a null view no reference is kept, and width, height and contextHash stay 0.
	 */
	public ContentRequest(View view, String url, int type) {
		this.url = url;
		this.type = type;
		if (view != null) {
			viewRef = new WeakReference<View>(view);
			contextHash = view.getContext().hashCode();
			// The size is read once, here; a view not yet laid out reports 0.
			width = view.getWidth();
			height = view.getHeight();
		}
	}
}
