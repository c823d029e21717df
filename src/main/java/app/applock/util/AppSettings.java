/*
 * Typed getters and setters for app settings, each reading or writing one fixed key through the
 * SharedPrefs singleton, so any read here reflects the last write made anywhere in the app. A
 * getter supplies a fallback when its key was never written: some pass an explicit default,
 * getString-based ones yield an empty string, and getInt/getLong-based ones yield -1. The
 * application list also keeps a static array cache that setApplicationList rebuilds and
 * getApplicationList fills on first use. setIntruderSelfie is the one setter that can write a
 * second key.
 */
package app.applock.util;

import android.content.Context;

public class AppSettings {

    public static void setDefaultKeypadType(Context context, int defaultKeypadType) {
        SharedPrefs.getInstance(context).putInt("default_keypad_type", defaultKeypadType);
    }

    /**
     * Returns 1 until setDefaultKeypadType has stored a value; the numbers are not interpreted
     * here.
     */
    public static int getDefaultKeypadType(Context context) {
        return SharedPrefs.getInstance(context).getIntOrDefault("default_keypad_type", 1);
    }

    public static void setGesturePassword(Context context, String gesturePassword) {
        SharedPrefs.getInstance(context).putString("gesture_password", gesturePassword);
    }

    /**
     * Yields an empty string when nothing was saved, so an empty result cannot tell "never set"
     * apart from an empty password that was saved.
     */
    public static String getGesturePassword(Context context) {
        return SharedPrefs.getInstance(context).getString("gesture_password");
    }

    public static void setNumberPassword(Context context, String numberPassword) {
        SharedPrefs.getInstance(context).putString("number_password", numberPassword);
    }

    /**
     * Same empty-string fallback as the gesture password, under its own key.
     */
    public static String getNumberPassword(Context context) {
        return SharedPrefs.getInstance(context).getString("number_password");
    }

    public static void setQuestion(Context context, int question) {
        SharedPrefs.getInstance(context).putInt("question", question);
    }

    /**
     * -1 before any setQuestion call, which keeps it apart from any index of zero or more.
     */
    public static int getQuestion(Context context) {
        return SharedPrefs.getInstance(context).getIntOrDefault("question", -1);
    }

    public static void setAnswer(Context context, String answer) {
        SharedPrefs.getInstance(context).putString("answer", answer);
    }

    /**
     * Empty string when no answer has been saved.
     */
    public static String getAnswer(Context context) {
        return SharedPrefs.getInstance(context).getString("answer");
    }

    /**
     * Split copy of the stored list. It stays null until the first set or read and then lives for
     * the process, so a write to "application_list" that bypasses setApplicationList is not seen
     * by getApplicationList.
     */
    private static String[] cachedApplicationList;

    /**
     * Gives every package name a trailing ';', e.g. {"a","b"} becomes "a;b;". The cache is built
     * by splitting that same string, so it matches a later parse from disk: split drops the
     * trailing empty entry and yields {"a","b"}. An empty input array gives "", which splits to
     * {""}. A name that contains ';' comes back as two entries.
     */
    public static void setApplicationList(Context context, String[] applicationList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String applicationPackageName : applicationList) {
            stringBuilder.append(applicationPackageName).append(";");
        }
        cachedApplicationList = stringBuilder.toString().split(";");
        SharedPrefs.getInstance(context).putString("application_list", stringBuilder.toString());
    }

    public static String getApplicationListString(Context context) {
        // Raw joined string, or an empty string before the first setApplicationList.
        return SharedPrefs.getInstance(context).getString("application_list");
    }

    /**
     * Reads and splits preferences only while the cache is null. Later calls return the same array
     * object, so a caller that writes into it changes what every later caller gets. With nothing
     * stored, "" splits into a one-element array holding an empty string, not an empty array.
     */
    public static String[] getApplicationList(Context context) {
        if (cachedApplicationList == null) {
            String applicationListString = getApplicationListString(context);
            cachedApplicationList = applicationListString.split(";");
        }
        return cachedApplicationList;
    }

    public static void setServiceEnabled(Context context, boolean enabled) {
        SharedPrefs.getInstance(context).putBoolean("service_enable", enabled);
    }

    public static boolean isServiceEnabled(Context context) {
        // Defaults to true, so the service counts as on until it is explicitly turned off.
        return SharedPrefs.getInstance(context).getBoolean("service_enable", true);
    }

    public static boolean isUninstallLocked(Context context) {
        // Read-only in this class; false unless something has written "uninstall_lock".
        return SharedPrefs.getInstance(context).getBoolean("uninstall_lock", false);
    }

    public static int getRelockTimeout(Context context) {
        // The timeout is stored as a string and parsed here. If "abc" is stored, parseInt throws,
        // the trace is printed and 0 is returned, which is the same result as when nothing is
        // stored.
        String strRelockTimeout = SharedPrefs.getInstance(context).getStringOrDefault("relock_timeout", "0");
        int relockTimeout;
        try {
            relockTimeout = Integer.parseInt(strRelockTimeout);
        } catch (Exception e) {
            relockTimeout = 0;
            e.printStackTrace();
        }
        return relockTimeout;
    }

    public static void setPinThemeJson(Context context, String thisThemeJson) {
        // Theme JSON is stored and returned as an opaque string and is never parsed in this class.
        SharedPrefs.getInstance(context).putString("pin_theme_json", thisThemeJson);
    }

    public static String getPinThemeJson(Context context) {
        return SharedPrefs.getInstance(context).getString("pin_theme_json");
    }

    public static void setPatternThemeJson(Context context, String patternThemeJson) {
        SharedPrefs.getInstance(context).putString("pattern_theme_json", patternThemeJson);
    }

    public static String getPatternThemeJson(Context context) {
        return SharedPrefs.getInstance(context).getString("pattern_theme_json");
    }

    public static boolean isDisplayHint(Context context) {
        // True until something writes false under "display_hint".
        return SharedPrefs.getInstance(context).getBoolean("display_hint", true);
    }

    public static void setIntruderSelfie(Context context, boolean intruderSelfie) {
        // Turning the feature on also writes false to "badge_intruder", because !intruderSelfie is
        // always false inside this branch. Turning it off writes only "intruder_selfie".
        SharedPrefs.getInstance(context).putBoolean("intruder_selfie", intruderSelfie);
        if (intruderSelfie) {
            AppSettings.setBadgeIntruder(context, !intruderSelfie);
        }
    }


    public static boolean isIntruderSelfie(Context context) {
        // Defaults to true, so the feature reads as on before the user has chosen.
        return SharedPrefs.getInstance(context).getBoolean("intruder_selfie", true);
    }

    public static int getVersionCode(Context context) {
        // 0 until setVersionCode runs, which lets a caller compare a stored code with the current
        // one on first launch.
        return SharedPrefs.getInstance(context).getIntOrDefault("version_code", 0);
    }

    public static void setVersionCode(Context context, int versionCode) {
        SharedPrefs.getInstance(context).putInt("version_code", versionCode);
    }

    public static void setBadgeIntruder(Context context, boolean shown) {
        SharedPrefs.getInstance(context).putBoolean("badge_intruder", shown);
    }

    public static int getQuickFullAdCount(Context context) {
        // Counter that starts from 0 when unset.
        return SharedPrefs.getInstance(context).getIntOrDefault("quick_full_ad_count", 0);
    }

    public static void setQuickFullAdCount(Context context, int quickFullAdCount) {
        SharedPrefs.getInstance(context).putInt("quick_full_ad_count", quickFullAdCount);
    }

    public static long getQuickFullAdTime(Context context) {
        // Uses getLong without a default, so it returns -1 before the first setQuickFullAdTime.
        return SharedPrefs.getInstance(context).getLong("quick_full_ad_time");
    }

    public static void setQuickFullAdTime(Context context, long quickFullAdTimeMillis) {
        SharedPrefs.getInstance(context).putLong("quick_full_ad_time", quickFullAdTimeMillis);
    }

    public static int getQuickFullAdTimeDayOfMonth(Context context) {
        // Returns -1 before the first write, a value outside the day-of-month range 1–31.
        return SharedPrefs.getInstance(context).getInt("quick_full_ad_time_day_of_month");
    }

    public static void setQuickFullAdTimeDayOfMonth(Context context, int quickFullAdTimeDayOfMonth) {
        SharedPrefs.getInstance(context).putInt("quick_full_ad_time_day_of_month", quickFullAdTimeDayOfMonth);
    }

    public static int getQuickFullReAdCount(Context context) {
        // Separate counter from quick_full_ad_count, also 0 when unset.
        return SharedPrefs.getInstance(context).getIntOrDefault("quick_full_re_ad_count", 0);
    }

    public static void setQuickFullReAdCount(Context context, int quickFullReAdCount) {
        SharedPrefs.getInstance(context).putInt("quick_full_re_ad_count", quickFullReAdCount);
    }

    public static void setLockScreenThemeJson(Context context, String lockscreenThemeJson) {
        SharedPrefs.getInstance(context).putString("lock_screen_theme_json", lockscreenThemeJson);
    }

    public static String getLockScreenThemeJson(Context context) {
        // Empty string when no lock-screen theme has been saved.
        return SharedPrefs.getInstance(context).getString("lock_screen_theme_json");
    }

    public static boolean isLockScreenSwitch(Context context) {
        // Enabled by default; setLockScreenSwitch stores the user's choice.
        return SharedPrefs.getInstance(context).getBoolean("lock_screen_switch", true);
    }

    public static void setLockScreenSwitch(Context context, boolean isSwitch) {
        SharedPrefs.getInstance(context).putBoolean("lock_screen_switch", isSwitch);
    }

    public static boolean isFingerprintSwitch(Context context) {
        // Off by default, and no setter is in this class.
        return SharedPrefs.getInstance(context).getBoolean("fingerprint_switch", false);
    }

    public static void setApplyThemeId(Context context, String applyThemeId) {
        SharedPrefs.getInstance(context).putString("apply_theme_id", applyThemeId);
    }

    public static String getApplyThemeId(Context context) {
        // Falls back to the fixed id "N_0" when no theme id has been applied.
        return SharedPrefs.getInstance(context).getStringOrDefault("apply_theme_id", "N_0");
    }

    public static void setClickThemeChangeCount(Context context, int clickThemeChangeCount) {
        SharedPrefs.getInstance(context).putInt("click_theme_change_count", clickThemeChangeCount);
    }

    public static int getClickThemeChangeCount(Context context) {
        // 0 until setClickThemeChangeCount stores a count.
        return SharedPrefs.getInstance(context).getIntOrDefault("click_theme_change_count", 0);
    }

    public static void setDeviceEmui(Context context, boolean isEmui) {
        // Only a setter exists in this class for this key.
        SharedPrefs.getInstance(context).putBoolean("device_emui", isEmui);
    }

    public static long getLastAutoShowActivityTime(Context context) {
        // 0 before any write, in the same unit the setter was given.
        return SharedPrefs.getInstance(context).getLongOrDefault("last_auto_show_activity_time", 0);
    }

    public static void setLastAutoShowActivityTime(Context context, long lastAutoShowActivityTime) {
        SharedPrefs.getInstance(context).putLong("last_auto_show_activity_time", lastAutoShowActivityTime);
    }

    public static long getFirstInstallTime(Context context) {
        // 0 until setFirstInstallTime stores a time.
        return SharedPrefs.getInstance(context).getLongOrDefault("first_install_time", 0);
    }

    public static void setFirstInstallTime(Context context, long firstInstallTime) {
        SharedPrefs.getInstance(context).putLong("first_install_time", firstInstallTime);
    }

    public static void setShowUpdateTime(Context context, int showUpdateTime) {
        SharedPrefs.getInstance(context).putInt("show_update_time", showUpdateTime);
    }

    public static int getShowUpdateTime(Context context) {
        // Uses getInt, so it returns -1 when unset.
        return SharedPrefs.getInstance(context).getInt("show_update_time");
    }

    public static void setGooglePlayVersionName(Context context, String googlePlayVersionName) {
        SharedPrefs.getInstance(context).putString("google_play_version_name", googlePlayVersionName);
    }

    public static String getGooglePlayVersionName(Context context) {
        // Empty string when no version name has been recorded.
        return SharedPrefs.getInstance(context).getStringOrDefault("google_play_version_name", "");
    }

    public static String getHomeFourNav(Context context) {
        // The default is a comma-separated string that starts with a comma. Splitting it on ','
        // gives an empty first entry and then four names, five elements in all, because split
        // keeps leading empty strings.
        return SharedPrefs.getInstance(context).getStringOrDefault("home_four_nav", ",Facebook,Youtube,Amazon,Gmail");
    }

    public static void setHomeFourNav(Context context, String homeFourNav) {
        SharedPrefs.getInstance(context).putString("home_four_nav", homeFourNav);
    }

    public static boolean isFirstInto(Context context) {
        // True until setFirstInto(false) is stored, so it can be used to detect the first entry.
        return SharedPrefs.getInstance(context).getBoolean("first_into", true);
    }

    public static void setFirstInto(Context context, boolean isFirstInto) {
        SharedPrefs.getInstance(context).putBoolean("first_into", isFirstInto);
    }

    public static boolean isValueDoubleSim(Context context) {
        // Read-only here, default false. SimCallHelper uses it to choose between the SIM picker
        // dialog and a direct call.
        return SharedPrefs.getInstance(context).getBoolean("is_value_double_sim", false);
    }

    public static boolean isKeybordShow(Context context) {
        // False by default.
        return SharedPrefs.getInstance(context).getBoolean("is_keybord_show",false);
    }

    public static void setKeybordShow(Context context, boolean isKeybordShow){
        SharedPrefs.getInstance(context).putBoolean("is_keybord_show",isKeybordShow);
    }

    public static boolean isCalllogDeleteAgain(Context context) {
        // True by default.
        return SharedPrefs.getInstance(context).getBoolean("is_calllog_delete_again", true);
    }

    public static void setCalllogDeleteAgain(Context context, boolean isCalllogDeleteAgain) {
        SharedPrefs.getInstance(context).putBoolean("is_calllog_delete_again", isCalllogDeleteAgain);
    }

    public static boolean isBlacknameDialog(Context context) {
        // True by default, so the dialog counts as wanted until it is turned off.
        return SharedPrefs.getInstance(context).getBoolean("blackname_dialog", true);
    }

    public static void setBlacknameDialog(Context context, boolean blacknameDialog) {
        SharedPrefs.getInstance(context).putBoolean("blackname_dialog", blacknameDialog);
    }

}
