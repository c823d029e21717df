// Stand-in for the app-exit analytics service (analytics services are not rebuilt): events go to
// logcat.
package app.applock.util;

import android.util.Log;

public class AppExitLogger {

    public static void logEvent(String event) {
        Log.d("AppExitLogger", event);
    }
}
