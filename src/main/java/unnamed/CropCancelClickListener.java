/*
 * On tap, sets the cropping screen's result to RESULT_CANCELED before finishing, so the caller
 * receives the cancellation.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import eu.janmuller.android.simplecropimage.CropImage;

public class CropCancelClickListener implements View.OnClickListener {

	final CropImage cropImage;

	public CropCancelClickListener(CropImage cropImage) {
		super();
		this.cropImage = cropImage;
	}

	@Override
	public void onClick(View v) {
		cropImage.setResult(Activity.RESULT_CANCELED);
		cropImage.finish();
	}

}
