// Stand-in for the ad service's click handling (ad services are not rebuilt): no ad is ever shown,
// so there is no ad landing page to bring forward.
package app.applock.util;

import android.content.Context;

public class AdClickHelper {

    public static void handleAdClick(Context context) {
    }
}
