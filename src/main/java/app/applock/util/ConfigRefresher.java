/*
 * Fans out settings changes as local broadcasts, one empty Intent per action name, so only
 * receivers in this process that are registered for those names react; the theme-list callbacks
 * only write debug log lines.
 */
package app.applock.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Tells the lock screen, through local broadcasts, that settings it shows have changed:
 * "setting_theme" restyles the keypad, "answer" reloads the security question and
 * "change_password" the forgot-password button.
 */
public class ConfigRefresher {
    private static final String TAG = "ConfigRefresher";

    /**
     * Sends the theme refresh first and then the question reload, and receivers get them in that
     * order.
     */
    public static void refresh(Context context) {
        send(context, "setting_theme", "answer");
    }

    public static void onPasswordSettingClosed(Context context) {
        send(context, "setting_theme", "change_password");
    }

    public static void onThemeApplied(Context context) {
        send(context, "setting_theme");
    }

    /**
     * Sends the same single broadcast as onThemeApplied.
     */
    public static void onLockScreenThemeApplied(Context context) {
        send(context, "setting_theme");
    }

    // Theme-list outcomes are only logged; ThemeDownloader itself broadcasts loaded lists to
    // the theme screen.
    public static void onNetworkUnavailable(Context context) {
        Log.d(TAG, "theme list: network unavailable");
    }

    public static void onLoadFailed(Context context) {
        Log.d(TAG, "theme list: load failed");
    }

    public static void onAppThemeLoadFailed(Context context) {
        Log.d(TAG, "keypad theme list: load failed");
    }

    public static void onScreenThemesLoaded(Context context) {
        Log.d(TAG, "screen theme list loaded");
    }

    public static void onAppThemesLoaded(Context context) {
        Log.d(TAG, "keypad theme list loaded");
    }

    /**
     * sendBroadcast queues each Intent for the main thread rather than calling receivers at once,
     * so receivers run after this returns; an empty actions array sends nothing.
     */
    private static void send(Context context, String... actions) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        for (String action : actions) {
            manager.sendBroadcast(new Intent(action));
        }
    }
}
