// Stand-in for the ad service's load options (ad services are not rebuilt); the stand-in
// NativeAdHelper loads nothing, so nothing reads them.
package app.util;

import android.view.View;
import android.view.ViewGroup;

public class AdLoadConfig {

    public AdLoadConfig(ViewGroup container, View adView, int[] adTypes) {
    }
}
