/*
 * Wraps AppSettings and SharedPrefs calls behind instance methods; it holds no values itself, so
 * every getter reads the stores afresh.
 */
package app.applock.util;

import android.content.Context;

/**
 * Instance view of the settings the wizard, the main screen and the lock screen share. It stores
 * through AppSettings' keys, so the PIN is "number_password", the pattern "gesture_password" and
 * the lock switch "service_enable".
 */
public class LockSettings {

    private final Context context;

    private LockSettings(Context context) {
        // Keeps the application context, so holding a LockSettings does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns a new wrapper on each call; instances share nothing but the stores they read, so
     * they always agree.
     */
    public static LockSettings getInstance(Context context) {
        return new LockSettings(context);
    }

    public String getPinPassword() {
        return AppSettings.getNumberPassword(context);
    }

    public String getPatternPassword() {
        return AppSettings.getGesturePassword(context);
    }

    public void setPin(String pin) {
        AppSettings.setNumberPassword(context, pin);
    }

    public void setPattern(String pattern) {
        AppSettings.setGesturePassword(context, pattern);
    }

    public boolean isLockEnabled() {
        return AppSettings.isServiceEnabled(context);
    }

    public void setLockEnabled(boolean enabled) {
        AppSettings.setServiceEnabled(context, enabled);
    }

    // On until turned off, so the lock service starts from the main screen.
    public boolean isAutoStart() {
        // Read from SharedPrefs rather than AppSettings, under "auto_start", with a default of
        // true.
        return SharedPrefs.getInstance(context).getBoolean("auto_start", true);
    }
}
