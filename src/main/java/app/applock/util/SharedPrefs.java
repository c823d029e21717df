/*
 * Lazily created singleton around one SharedPreferences file, with typed reads and asynchronous
 * writes used by AppSettings. The first Context passed in picks the file, and later contexts are
 * ignored. Reads without an explicit default fall back to "" for strings and -1 for int and long.
 */
package app.applock.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private static SharedPrefs instance;

    private static SharedPreferences sharedPreferences;

    private SharedPrefs(Context context) {
        if (sharedPreferences == null) {
            String packageName = context.getPackageName();
            // Opened through the application context so the static field does not hold an
            // Activity. The name packageName + "_preferences" is the file the platform's default
            // preferences use, so both views share the same data.
            sharedPreferences = context.getApplicationContext().
                    getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
        }
    }

    public static SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public String getString(String key) {
        // Throws ClassCastException, as SharedPreferences does, if the key holds a non-string
        // value.
        return sharedPreferences.getString(key, "");
    }

    public String getStringOrDefault(String key, String defaultValue){
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate read sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // -1 marks an unset key, so a stored -1 looks the same as a missing one.
        return sharedPreferences.getInt(key, -1);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key){
        return sharedPreferences.getLong(key,-1);
    }

    public long getLongOrDefault(String key, long defaultValue){
        return sharedPreferences.getLong(key,defaultValue);
    }

    public void putLong(String key, long value){
        sharedPreferences.edit().putLong(key,value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
