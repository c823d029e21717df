/*
 * Chooses where a display task runs: on the calling thread when sync, otherwise posted to the
 * handler's thread.
 */
package app.applock.util;

import android.os.Handler;

/**
 * Runs display tasks: at once when loading is synchronous, else on the given handler.
 */
final class LoadAndDisplayImageTask {

	static void runTask(Runnable task, boolean sync, Handler handler, ImageLoaderEngine engine) {
		if (sync) {
			task.run();
		} else {
			handler.post(task);
		}
	}
}
