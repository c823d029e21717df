/*
 * Sets up process-wide state when the app process starts. onCreate records the application
 * context, installs one shared OkHttpClient for OkHttpUtils and for Glide's URL loading, and then
 * reloads local themes on the shared thread pool. The static theme collections are concurrent
 * types because that worker fills them while UI code reads them. getAppContext returns null if it
 * is called before onCreate.
 */
package com.brivanix.applock;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.brivanix.applock.entity.ThemeEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.applock.util.FirebaseAnalytics2;
import app.applock.util.ThemeFiles;
import app.applock.util.ThemeServerInterceptor;
import okhttp3.OkHttpClient;

public class AppLockerApplication extends Application {
    private static Context appContext;
    /**
     * A cached pool makes threads as needed and reuses idle ones, with no upper bound.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    /** Local keypad themes by type, rebuilt by ThemeFiles.reloadThemes on a worker thread. */
    public static final Map<String, ArrayList<ThemeEntity>> themeMap = new ConcurrentHashMap<>();
    public static final Map<String, ArrayList<ThemeEntity>> pushThemeMap = new ConcurrentHashMap<>();
    public static final List<ThemeEntity> themeList = new CopyOnWriteArrayList<>();
    public static final List<ThemeEntity> pushThemeList = new CopyOnWriteArrayList<>();
    /** The built-in theme, the lock screen's fallback when no theme of the wanted type is found. */
    public static final List<ThemeEntity> defaultThemes = new CopyOnWriteArrayList<>();
    /** Lock-screen themes kept in memory; emptied by ThemeFiles.clearThemeCache. */
    public static final Map<String, Object> themeCache = new ConcurrentHashMap<>();

    static {
        // Built in the static initializer, so the fallback exists before onCreate and before any
        // reload.
        ThemeEntity defaultTheme = new ThemeEntity();
        defaultTheme.setThemeId("N_0");
        defaultTheme.setLocal(true);
        defaultThemes.add(defaultTheme);
    }

    /** False while this app must not lock itself (ChangePasswordActivity opened from the lock). */
    public boolean selfLockEnabled = true;
    /** Cleared when the start-up wizard opens the question screen. */
    public boolean needLock = true;

    private OkHttpClient okHttpClient;

    public static Context getAppContext() {
        return appContext;
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * Creation is lazy and synchronized, so concurrent callers share one client and one
     * interceptor.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // As an application interceptor, the rewrite runs once per call, before any connection
            // is made.
            builder.addInterceptor(new ThemeServerInterceptor(this));
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    public void logEvent(String category, String action) {
        FirebaseAnalytics2.getInstance(this).logAction(category, action);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Both libraries get the same client instance, so both go through the theme-server
        // rewrite.
        OkHttpUtils.initClient(getOkHttpClient());
        // Registering for GlideUrl sends Glide's URL loads, such as the theme previews, through
        // OkHttp.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(getOkHttpClient()));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // appContext is set above before this task is queued, so the worker never sees
                // null.
                ThemeFiles.reloadThemes(appContext);
            }
        });
    }
}
