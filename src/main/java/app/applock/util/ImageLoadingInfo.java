/*
 * Carries every input of one image load-and-display request in final fields that the constructor
 * sets once, so tasks such as ProcessAndDisplayImageTask read the options and memoryCacheKey from
 * one place.
 */
package app.applock.util;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Information for load'n'display image task
 */
public final class ImageLoadingInfo {

	public final String                      uri;
	public final String                      memoryCacheKey;
	public final ImageAware                  imageAware;
	public final ImageSize                   targetSize;
	public final DisplayImageOptions         options;
	public final ImageLoadingListener        listener;
	public final ImageLoadingProgressListener progressListener;
	/**
	 * Passed in rather than created here, so the caller decides which requests share one lock.
	 */
	public final ReentrantLock loadFromUriLock;

	/**
	 * Argument order differs from field order: memoryCacheKey is the fourth argument, after
	 * targetSize.
	 */
	public ImageLoadingInfo(String uri, ImageAware imageAware, ImageSize targetSize, String memoryCacheKey,
	                        DisplayImageOptions options, ImageLoadingListener listener,
	                        ImageLoadingProgressListener progressListener, ReentrantLock loadFromUriLock) {
		this.uri = uri;
		this.imageAware = imageAware;
		this.targetSize = targetSize;
		this.options = options;
		this.listener = listener;
		this.progressListener = progressListener;
		this.loadFromUriLock = loadFromUriLock;
		this.memoryCacheKey = memoryCacheKey;
	}
}
