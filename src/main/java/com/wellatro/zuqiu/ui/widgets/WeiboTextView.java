package com.wellatro.zuqiu.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows a loaded image at the left of its text.
 */
public class WeiboTextView extends TextView {

	public WeiboTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		// Compound drawables draw only with bounds set; these use the bitmap's own pixel size.
		// bitmap must not be null.
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		setCompoundDrawables(drawable, null, null, null);
	}
}
