/*
 * A Runnable posted to a view that applies a decoded bitmap on the UI thread. It does so only if
 * the view's tag still equals the tag captured when decoding began, so a view rebound to another
 * URL keeps its newer image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.zuqiu.ui.widgets.WeiboTextView;

class BitmapViewUpdater implements Runnable {
	final ImageLoader loader;
	
	View view=null;
	Bitmap bitmap=null;
	String tag=null;
	
	public BitmapViewUpdater(ImageLoader loader,View view,Bitmap bitmap,String tag){
		this.loader = loader;
		this.view=view;
		this.bitmap=bitmap;
		this.tag=tag;
	}
	
	@Override
	public void run() {
		final String currentTag = (String)view.getTag();
		// Unlike the decode tasks, this check rejects a view whose tag is null.
		if(currentTag != null && currentTag.equals(tag)){
			// Any view that is not an ImageView must be the custom text view type, which takes the
			// bitmap through setImage.
			if(view instanceof ImageView){
				ImageLoader.clearImage((ImageView)view);
				((ImageView)view).setImageDrawable(null);
				((ImageView) view).setImageBitmap(bitmap);
			}else{
				((WeiboTextView) view).setImage(bitmap);
			}
		}
	}

}
