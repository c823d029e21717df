package app.applock.util;

import android.graphics.Bitmap;

/**
 * Allows to process {@link Bitmap} image before displaying it.
 */
public interface BitmapProcessor {
	/**
	 * Processes image {@link Bitmap}
	 *
	 * @param bitmap Original bitmap
	 * @return Processed bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
