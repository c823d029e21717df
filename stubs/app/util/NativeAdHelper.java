// Stand-in for the native ad service (ad services are not rebuilt): no ad is ever loaded, so the
// container stays as it is; events go to logcat.
package app.util;

import android.util.Log;
import android.view.ViewGroup;

public class NativeAdHelper {

    private static final String TAG = "NativeAdHelper";

    public static void logEvent(String event) {
        Log.d(TAG, event);
    }

    public static void loadAd(int type, ViewGroup container, String placement, AdLoadConfig config) {
        Log.d(TAG, "no native ad for " + placement);
    }
}
