/*
 * Runs the options' bitmap processor on a bitmap and wraps the result in a DisplayBitmapTask
 * marked as loaded from the memory cache. It then hands that task to
 * LoadAndDisplayImageTask.runTask.
 */
package app.applock.util;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Post-processes a bitmap and hands it over for display.
 */
final class ProcessAndDisplayImageTask implements Runnable {

	private final Bitmap                 bitmap;
	private final ImageLoadingInfo       imageLoadingInfo;
	private final Handler                handler;
	private final ImageLoaderEngine engine;

	public ProcessAndDisplayImageTask(ImageLoaderEngine engine, Bitmap bitmap, ImageLoadingInfo imageLoadingInfo,
	                                  Handler handler) {
		this.engine = engine;
		this.bitmap = bitmap;
		this.imageLoadingInfo = imageLoadingInfo;
		this.handler = handler;
	}

	@Override
	public void run() {
		Logger.debug("PostProcess image before displaying [%s]", imageLoadingInfo.memoryCacheKey);
		BitmapProcessor processor = imageLoadingInfo.options.getBitmapProcessor();
		// The processor from the options is used without a null check, so the options must supply
		// one.
		Bitmap processedBitmap = processor.process(bitmap);
		DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(processedBitmap, imageLoadingInfo, engine,
				LoadedFrom.MEMORY_CACHE);
		// Display is handed on with the options' isSyncLoading flag and this task's handler.
		LoadAndDisplayImageTask.runTask(displayBitmapTask, imageLoadingInfo.options.isSyncLoading(), handler, engine);
	}
}
