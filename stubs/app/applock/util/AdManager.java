// Stand-in for the app's native ad manager (ad services are not rebuilt): no ad is ever loaded,
// so the given container stays empty.
package app.applock.util;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import app.util.AdListener;

public class AdManager {

    private static final String TAG = "AdManager";
    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void prepare() {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadNativeAd(FrameLayout container, FrameLayout.LayoutParams params, String placement) {
        Log.d(TAG, "no native ad for " + placement);
    }
}
