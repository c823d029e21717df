// Stand-in for the app's analytics, remote-config and full-screen ad manager (ad and remote-config
// services are not rebuilt): remote config answers each key's default, no ad is ever ready, and
// events go to the Facebook analytics class.
package app.applock.util;

import android.content.Context;
import android.util.Log;

import app.util.AdListener;
import app.util.AppConfig;

public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";
    private static AnalyticsManager instance;
    private final Context context;

    private AnalyticsManager(Context context) {
        this.context = context;
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context);
        }
        return instance;
    }

    /** The remote value of the key, which is always its default here. */
    public String getString(String key, String defaultValue) {
        return AppConfig.getConfig(key, defaultValue);
    }

    public AbstractAnalytics getProvider() {
        return FacebookAnalytics.getInstance(context);
    }

    public void setCurrentPage(int page) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isAdReady() {
        return false;
    }

    public void loadAd() {
    }

    public boolean hasExitAd() {
        return false;
    }

    public void showExitAdNow(String placement) {
        Log.d(TAG, "no exit ad ready for " + placement);
    }

    public void showPendingExitAd() {
    }
}
