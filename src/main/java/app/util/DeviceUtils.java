/*
 * Holds two device checks read by the lock screen: one compares the platform level with Android
 * 7.1.1, and the other is a fixed false.
 */
package app.util;

import android.os.Build;

public class DeviceUtils {

    /**
     * Below Android 7.1.1 a TYPE_TOAST window needs no overlay permission.
     */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    /**
     * Whether the "recentapps" reason of ACTION_CLOSE_SYSTEM_DIALOGS should be ignored by the lock
     * screen. No device is known here to send it spuriously.
     */
    public static boolean shouldIgnoreRecentApps() {
        return false;
    }
}
