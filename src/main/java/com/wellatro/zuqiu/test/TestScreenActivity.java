/*
 * Shows the default display's metrics as plain text: pixel size, physical pixels per inch on each
 * axis, scaled density, density dpi and a name for that dpi bucket. It builds one string and sets
 * a bare TextView as the whole content view, with no layout resource.
 */
package com.wellatro.zuqiu.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class TestScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place from the default display.
		wm.getDefaultDisplay().getMetrics(dm);
		StringBuilder sb = new StringBuilder();

		sb.append("width:" + dm.widthPixels + " ");
		sb.append("\theight:" + dm.heightPixels + " pixels\n");
		// These two rows reuse the width and height labels but print xdpi and ydpi as floats.
		sb.append("width:" + dm.xdpi + " ");
		sb.append("\theight" + dm.ydpi + " pixels per inch\n");
		sb.append("scaled density:" + dm.scaledDensity + "\n");
		sb.append("Density dpi:" + dm.densityDpi + " dots per inch\n");
		String densityName = null;
		// Densities without a case here (for example xxhigh) leave densityName null, so the row reads
		// "density: null".
		switch (dm.densityDpi) {
		// Cases match exact dpi constants, so a device reporting 240 gets "high", while any value
		// between buckets matches no case.
		case android.util.DisplayMetrics.DENSITY_HIGH:
			densityName = "high";
			break;
		case android.util.DisplayMetrics.DENSITY_XHIGH:
			densityName = "extra high";
			break;
		case android.util.DisplayMetrics.DENSITY_MEDIUM:
			densityName = "middle";
			break;
		case android.util.DisplayMetrics.DENSITY_LOW:
			densityName = "low";
			break;

		case android.util.DisplayMetrics.DENSITY_TV:
			densityName = "tv";
			break;

		}
		sb.append("density: " + densityName + "\n");
		TextView tv = new TextView(this);
		tv.setText(sb.toString());
		this.setContentView(tv);
	}
}
