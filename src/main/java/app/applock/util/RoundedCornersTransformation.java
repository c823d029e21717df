/*
 * A Glide bitmap transformation that draws the input bitmap through a clamped BitmapShader onto a
 * bitmap of the same size in ARGB_8888, with rounded corners of a fixed pixel radius.
 */
package app.applock.util;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * The radius in px from this instance's constructor; getId includes it.
     */
    private float roundRadius = 0;

    public RoundedCornersTransformation(Context context, int size) {
        super(context);
        // The size is in dp and is converted with the system display density, e.g. size 8 at
        // density 2.0 gives a 16 px radius.
        float density = Resources.getSystem().getDisplayMetrics().density;
        roundRadius = size * density;

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // The requested output size is ignored, so the result has the input bitmap's dimensions.
        return roundBitmap(pool, bitmap);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // A pooled bitmap of the right size is reused when one is available; otherwise a new one
        // is allocated.
        Bitmap ret = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (ret == null) {
            ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundRadius, roundRadius, paint);
        return ret;
    }

    @Override
    public String getId() {
        // Appending the rounded radius, e.g. 16, gives transformations with different radii
        // different cache keys.
        return getClass().getName() + Math.round(roundRadius);
    }
}
