/*
 * On tap, asks the cropping screen to save; if saving throws, the screen simply finishes.
 */
package unnamed;

import android.view.View;

import eu.janmuller.android.simplecropimage.CropImage;

public class CropSaveClickListener implements View.OnClickListener {

	final CropImage cropImage;

	public CropSaveClickListener(CropImage cropImage) {
		super();
		this.cropImage = cropImage;
	}

	@Override
	public void onClick(View v) {
		try {
			CropImage.save(cropImage);
		} catch (Exception e) {
			cropImage.finish();
		}
	}

}
