/*
 * All four callbacks have empty bodies, so an instance ignores every loading event, and a subclass
 * that overrides one gains nothing by calling super.
 */
package app.applock.util;

import com.nostra13.universalimageloader.core.assist.FailReason;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Empty implementation of {@link ImageLoadingListener}, for overriding only the needed callbacks.
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
