/*
 * Immutable pair of a bitmap processor and a sync flag, fixed at construction; the processor is
 * stored as passed, so it may be null.
 */
package app.applock.util;

/**
 * The display options ProcessAndDisplayImageTask reads: the processor applied before display and
 * whether display runs on the calling thread.
 */
public final class DisplayImageOptions {

	private final BitmapProcessor bitmapProcessor;
	private final boolean syncLoading;

	public DisplayImageOptions(BitmapProcessor bitmapProcessor, boolean syncLoading) {
		this.bitmapProcessor = bitmapProcessor;
		this.syncLoading = syncLoading;
	}

	public BitmapProcessor getBitmapProcessor() {
		return bitmapProcessor;
	}

	public boolean isSyncLoading() {
		return syncLoading;
	}
}
