// Stand-in for the simple-crop-image library's CropImage screen: shows the picture, crops its centre to the asked aspect and size.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

import unnamed.CropCancelClickListener;
import unnamed.CropSaveClickListener;
import unnamed.FaceDetectRunnable;
import unnamed.SetBitmapRunnable;

public class CropImage extends Activity {
	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";
	public static final String OUTPUT_X = "outputX";
	public static final String OUTPUT_Y = "outputY";

	private final Handler handler = new Handler();
	private CropImageView imageView;
	private Bitmap bitmap;
	private String imagePath;
	// This stand-in crops no circles and looks for no faces.
	private final boolean circleCrop = false;
	private final boolean faceDetection = false;
	// Places the crop boxes once the picture shows.
	public final Runnable runFaceDetection = new FaceDetectRunnable(this);

	// Save: the centre of the picture at the asked aspect, scaled to the asked size, written over the input file.
	public static void save(CropImage c) throws Exception {
		// The crop rectangle comes only from the picture size and the aspect extras, and the crop
		// boxes held by the image view are never read; in the simple-crop-image library the saved
		// area is the box the user has moved and resized.
		Bundle extras = c.getIntent().getExtras();
		int w = c.bitmap.getWidth(), h = c.bitmap.getHeight();
		int ax = extras.getInt(ASPECT_X, 0), ay = extras.getInt(ASPECT_Y, 0);
		int cw = w, ch = h;
		if (ax > 0 && ay > 0) {
			cw = Math.min(w, h * ax / ay);
			ch = cw * ay / ax;
		}
		Bitmap out = Bitmap.createBitmap(c.bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
		// The SCALE extra is never read here, so any positive OUTPUT_X and OUTPUT_Y stretch the
		// crop to that size; in the library, a false SCALE puts the crop into an output of that
		// size without scaling it.
		int ox = extras.getInt(OUTPUT_X, 0), oy = extras.getInt(OUTPUT_Y, 0);
		if (ox > 0 && oy > 0) {
			out = Bitmap.createScaledBitmap(out, ox, oy, true);
		}
		FileOutputStream stream = new FileOutputStream(c.imagePath);
		out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		stream.close();
		c.setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, c.imagePath));
		c.finish();
	}

	public static void setBitmap(CropImage c, Bitmap bitmap) {
		c.bitmap = bitmap;
		c.imageView.setImageBitmap(bitmap);
	}

	public static Bitmap getBitmap(CropImage c) {
		return c.bitmap;
	}

	public static CropImageView getImageView(CropImage c) {
		return c.imageView;
	}

	public static Handler getHandler(CropImage c) {
		return c.handler;
	}

	public static boolean isCircleCrop(CropImage c) {
		return c.circleCrop;
	}

	public static int getAspectX(CropImage c) {
		return c.getIntent().getIntExtra(ASPECT_X, 0);
	}

	public static int getAspectY(CropImage c) {
		return c.getIntent().getIntExtra(ASPECT_Y, 0);
	}

	public static boolean detectsFaces(CropImage c) {
		return c.faceDetection;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		imageView = new CropImageView(this);
		root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button save = new Button(this);
		save.setId(android.R.id.button1);
		save.setText("保存");
		save.setOnClickListener(new CropSaveClickListener(this));
		Button cancel = new Button(this);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		cancel.setOnClickListener(new CropCancelClickListener(this));
		root.addView(save);
		root.addView(cancel);
		setContentView(root);
		Bitmap picture = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
		if (picture == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		handler.post(new SetBitmapRunnable(this, picture));
	}
}
