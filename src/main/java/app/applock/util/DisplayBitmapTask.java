/*
 * Runnable that finishes an image load by showing the bitmap and then reporting completion.
 */
package app.applock.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Sets a loaded bitmap on its ImageAware and tells the loading listener.
 */
final class DisplayBitmapTask implements Runnable {

	private final Bitmap bitmap;
	private final ImageLoadingInfo imageLoadingInfo;

	/**
	 * engine and loadedFrom are accepted but not stored.
	 */
	DisplayBitmapTask(Bitmap bitmap, ImageLoadingInfo imageLoadingInfo, ImageLoaderEngine engine, LoadedFrom loadedFrom) {
		this.bitmap = bitmap;
		this.imageLoadingInfo = imageLoadingInfo;
	}

	@Override
	public void run() {
		// The view is set first, so the listener already sees the bitmap displayed.
		imageLoadingInfo.imageAware.setImageBitmap(bitmap);
		imageLoadingInfo.listener.onLoadingComplete(imageLoadingInfo.uri, imageLoadingInfo.imageAware.getWrappedView(), bitmap);
	}
}
