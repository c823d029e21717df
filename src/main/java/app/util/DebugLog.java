/*
 * Writes a message at debug level to logcat under the given tag.
 */
package app.util;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
