// Stand-in for litesuits android-common's DisplayUtil (the library is not served by a registry).
package com.litesuits.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
