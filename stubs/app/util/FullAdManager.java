// Stand-in for the full-screen ad service (ad services are not rebuilt): no ad is ever ready,
// so nothing is shown.
package app.util;

import android.content.Context;
import android.util.Log;

public class FullAdManager {

    private static final String TAG = "FullAdManager";
    private static FullAdManager instance;

    public static synchronized FullAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new FullAdManager();
        }
        return instance;
    }

    public void setPageState(int state) {
    }

    public void showFullAd(String placement) {
        Log.d(TAG, "no full-screen ad ready for " + placement);
    }
}
