/*
 * Gives tests a reflective setter for private static fields and a reset that drops the settings
 * and intruder caches before returning the default preferences. Nulling the statics makes them
 * rebuild for the current Application. The overlay permission is switched on as well, because the
 * app checks it before showing its lock screen.
 */
package com.brivanix.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

import app.applock.util.AppSettings;
import app.applock.util.IntruderStore;
import app.applock.util.SharedPrefs;

/**
 * Clears the static caches that outlive one test's Application, and gives its settings; the app
 * may draw its overlay (Robolectric answers no unless told).
 */
public class LockTestSupport {

    /**
     * A missing or renamed field becomes an AssertionError, so the test fails at once instead of
     * running with stale state.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static SharedPreferences freshSettings() {
        setStatic(SharedPrefs.class, "instance", null);
        setStatic(SharedPrefs.class, "sharedPreferences", null);
        // Also drops the cached locked-app list, which would otherwise keep an earlier test's
        // apps.
        setStatic(AppSettings.class, "cachedApplicationList", null);
        setStatic(IntruderStore.class, "sDbInstance", null);
        ShadowSettings.setCanDrawOverlays(true);
        Context context = RuntimeEnvironment.getApplication();
        // Only the caches are reset; values already stored in the preferences are not cleared
        // here.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
