/*
 * Crops a bitmap to a square and masks it to a circle on a transparent background. It paints a
 * filled circle first, then draws the bitmap with SRC_IN so only pixels under the circle stay.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundBitmapUtils {
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left = 0f, top = 0f, right, bottom, dst_left = 0f, dst_top = 0f, dst_right, dst_bottom;
        // Portrait or square images keep their top square; a 100x300 image gives source
        // (0,0,100,100) and a 100x100 output.
        if (width <= height) {
            roundPx = width / 2;
            top = 0f;
            bottom = width;
            left = 0f;
            right = width;
            height = width;
            dst_left = 0f;
            dst_top = 0f;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // Landscape images keep the centre square: for 200x100, clip is 50, the source is
            // (50,0,150,100) and the radius is 50.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0f;
            bottom = height;
            width = height;
            dst_left = 0f;
            dst_top = 0f;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // The canvas starts fully transparent. The circle's gray only supplies opaque alpha for
        // SRC_IN, so the bitmap shows through exactly where the circle was painted.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
