package com.wellatro.zuqiu.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Debug screen that prints display metrics as plain text.
 */
public class TestScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		final int densityDpi = dm.densityDpi;
		final int height = dm.heightPixels;
		// The local density takes scaledDensity, which includes the user's font scale, not the
		// logical density.
		final float density = dm.scaledDensity;
		final float xdpi = dm.xdpi;
		final float ydpi = dm.ydpi;
		StringBuilder sb = new StringBuilder();

		sb.append("width:" + dm.widthPixels + " ");
		sb.append("\theight:" + dm.heightPixels + " pixels\n");
		// These two rows print physical pixels per inch per axis, though the labels say width and
		// height.
		sb.append("width:" + dm.xdpi + " ");
		sb.append("\theight" + dm.ydpi + " pixels per inch\n");
		sb.append("scaled density:" + dm.scaledDensity + "\n");
		sb.append("Density dpi:" + dm.densityDpi + " dots per inch\n");
		String density2 = null;
		// Densities without a case here (for example xxhigh) leave density2 null, so the row reads
		// "density: null".
		switch (dm.densityDpi) {
		case android.util.DisplayMetrics.DENSITY_HIGH:
			density2 = "high";
			break;
		case android.util.DisplayMetrics.DENSITY_XHIGH:
			density2 = "extra high";
			break;
		case android.util.DisplayMetrics.DENSITY_MEDIUM:
			density2 = "middle";
			break;
		case android.util.DisplayMetrics.DENSITY_LOW:
			density2 = "low";
			break;

		case android.util.DisplayMetrics.DENSITY_TV:
			density2 = "tv";
			break;

		}
		sb.append("density: " + density2 + "\n");
		TextView tv = new TextView(this);
		tv.setText(sb.toString());
		this.setContentView(tv);
	}
}
