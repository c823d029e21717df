/*
 * Serializes lists with Gson into one SharedPreferences string per key and reads them back with a
 * Type supplied by the caller, since generic element types are erased at run time. get builds a
 * new instance on each call, and all instances share the same preferences file.
 */
package app.applock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Keeps the theme lists that the server offers, as JSON under a key in a private preferences file.
 */
public class ThemeStore {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private ThemeStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("theme_store", Context.MODE_PRIVATE);
    }

    public static ThemeStore get(Context context) {
        return new ThemeStore(context);
    }

    public void save(String key, List<?> list) {
        // commit writes synchronously, so the call blocks until the file is written; its boolean
        // result is ignored.
        prefs.edit().putString(key, gson.toJson(list)).commit();
    }

    /** The list saved under key, or null when there is none. */
    public <T> T load(String key, Type type) {
        String json = prefs.getString(key, null);
        // The type must match what was saved, e.g. a TypeToken of List<ThemeEntity>; a mismatched
        // T only fails where the caller uses the result.
        return json == null ? null : gson.<T>fromJson(json, type);
    }
}
