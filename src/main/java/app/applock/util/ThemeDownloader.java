/*
 * Fetches remote theme lists and theme zip archives for the lock screen. Each list method checks
 * the network, skips the request if the same URL is already in flight, downloads and parses the
 * JSON list, and drops themes whose zip is already present. On a background thread it saves the
 * remaining list, notifies ConfigRefresher and sends a broadcast. All requests share the
 * pendingUrls map, and every success or failure path removes its URL so a later call can try
 * again. App themes whose key matches a configured key also have their zip downloaded and
 * unzipped.
 */
package app.applock.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.entity.ScreenThemeEntity;
import com.brivanix.applock.entity.ThemeEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.common.assist.Check;
import com.litesuits.common.assist.Network;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ThemeDownloader {
    private final static String screenThemeListUrl = "https://themes-cdn.example/screentheme/theme_list.json";
    private final static String appThemeListUrl = "https://theme-server.example/applocktheme/theme_list_v2.json";
    /**
     * Volatile so the double-checked lazy creation in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ThemeDownloader instance;
    /**
     * Used as a set of URLs with a request in flight; the values are always null. A present key
     * makes later calls for that URL return without doing anything.
     */
    private Map<String, String> pendingUrls = Collections.synchronizedMap(new HashMap<String, String>());

    private ThemeDownloader() {
    }


    public static ThemeDownloader getInstance() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new ThemeDownloader();
                }
            }
        }
        return instance;
    }


    /**
     * Requests the lock-screen theme list without blocking; results arrive through ConfigRefresher
     * callbacks and a broadcast.
     */
    public void loadScreenThemes(final Context context) {
        try {
            // An unavailable network is only reported; the request below is still attempted and
            // then fails through onFailure.
            if (!Network.isAvailable(context)) {
                ConfigRefresher.onNetworkUnavailable(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Skips the request while an earlier one for this list is still pending.
        if (!pendingUrls.containsKey(screenThemeListUrl)) {
            pendingUrls.put(screenThemeListUrl, null);
            ((AppLockerApplication) context.getApplicationContext()).getOkHttpClient().newCall(
                new Request.Builder().url(screenThemeListUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    System.out.println("LoadNetworkThemeManager.onFailure------>" + exception.getMessage());
                    ConfigRefresher.onLoadFailed(context);
                    pendingUrls.remove(screenThemeListUrl);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on the HTTP client's callback thread, not the main thread.
                    String json = response.body().string();
                    System.out.println("json--------->" + json);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                    }.getType();
                    try {
                        // An empty list, as judged by Check.isEmpty, or malformed JSON falls
                        // through to the failure handling below.
                        final ArrayList<ScreenThemeEntity> themes = gson.fromJson(json, listType);
                        if (!Check.isEmpty(themes)) {
                            // The pending mark is removed only after the list is saved, so a new
                            // request cannot start while the save is in progress.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    Iterator<ScreenThemeEntity> it = themes.iterator();
                                    while (it.hasNext()) {
                                        ScreenThemeEntity theme = it.next();
                                        // Themes with an existing zip are dropped, so the saved
                                        // list holds only themes not yet downloaded.
                                        if (LockThemeManager.hasThemeZip(theme.getThemeId())) {
                                            it.remove();
                                        }
                                        theme.setLocal(false);
                                    }
                                    ThemeStore.get(context).save("uninstall_screen_lock_theme_entity", themes);
                                    ConfigRefresher.onScreenThemesLoaded(context);
                                    pendingUrls.remove(screenThemeListUrl);
                                    Intent intent = new Intent();
                                    intent.setAction("com.tfboys.applock.screen.theme");
                                    context.sendBroadcast(intent);
                                }
                            }.start();
                            // Returning here skips the failure path; the background thread
                            // finishes the cleanup.
                            return;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Shared failure path for an empty list or unparsable JSON.
                    ConfigRefresher.onLoadFailed(context);
                    pendingUrls.remove(screenThemeListUrl);
                }
            });
            FirebaseAnalytics2.getInstance(context).logLabeledAction("主题配置文件", "普通主题", "下载");
        }
    }

    /**
     * Same flow as loadScreenThemes for app-lock themes. It differs in saving under its own key,
     * sending its own broadcast and starting zip downloads for themes that match the configured
     * key.
     */
    public void loadAppThemes(final Context context) {
        try {
            if (!Network.isAvailable(context)) {
                ConfigRefresher.onNetworkUnavailable(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!pendingUrls.containsKey(appThemeListUrl)) {
            pendingUrls.put(appThemeListUrl, null);
            ((AppLockerApplication) context.getApplicationContext()).getOkHttpClient().newCall(
                new Request.Builder().url(appThemeListUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    ConfigRefresher.onAppThemeLoadFailed(context);
                    pendingUrls.remove(appThemeListUrl);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ThemeEntity>>() {
                    }.getType();
                    try {
                        final ArrayList<ThemeEntity> themes = gson.fromJson(json, listType);

                        if (!Check.isEmpty(themes)) {

                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    Iterator<ThemeEntity> it = themes.iterator();
                                    while (it.hasNext()) {
                                        ThemeEntity theme = it.next();
                                        if (ThemeFiles.hasThemeZip(theme.getThemeId())) {
                                            it.remove();
                                        } else {
                                            try {
                                                // The configured key comes from AnalyticsManager,
                                                // with "Christmas" as the default. If that lookup
                                                // throws, the theme is compared with the literal
                                                // default instead.
                                                if (TextUtils.equals(theme.getKey(), AnalyticsManager.getInstance(context).getString("applocktheme_key", "Christmas"))) {
                                                    downloadThemeZip(theme);
                                                }
                                            } catch (Exception e) {
                                                if (TextUtils.equals(theme.getKey(), "Christmas")) {
                                                    downloadThemeZip(theme);
                                                }
                                            }
                                        }
                                    }
                                    ThemeStore.get(context).save("uninstall_app_lock_theme_entity", themes);
                                    ConfigRefresher.onAppThemesLoaded(context);
                                    pendingUrls.remove(appThemeListUrl);
                                    Intent intent = new Intent();
                                    intent.setAction("com.tfboy.applock.theme");
                                    context.sendBroadcast(intent);
                                }
                            }.start();
                            return;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    ConfigRefresher.onAppThemeLoadFailed(context);
                    pendingUrls.remove(appThemeListUrl);
                }
            });
            // An analytics event is logged once the request is enqueued, before any result
            // arrives.
            FirebaseAnalytics2.getInstance(context).logLabeledAction("主题配置文件", "普通主题", "下载");
        }
    }

    /**
     * The download URL is the base URL joined to the zip path. The file goes to
     * themeRoot/<id>/zip_<id>.zip, so id 42 gives themeRoot/42/zip_42.zip. Nothing happens if the
     * URL is already pending or the path resolves outside themeRoot.
     */
    public void downloadThemeZip(final ThemeEntity theme) {
        final String url = theme.getBaseUrl() + theme.getZipUrl();
        if (!pendingUrls.containsKey(url)) {
            final String zipPath = ThemeFiles.themeRoot + "/" + theme.getThemeId() + "/" + "zip_" + theme.getThemeId() + ".zip";
            File file = new File(zipPath);
            // An id containing path segments such as ".." can resolve outside themeRoot. In that
            // case the method returns before marking the URL pending.
            if (!isInsideDirectory(new File(ThemeFiles.themeRoot), file)) {
                return;
            }
            pendingUrls.put(url, null);
            // FileCallBack writes the response into the file's parent directory under the file's
            // name.
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(file.getParent(), file.getName()) {
                @Override
                public void onResponse(File file, int id) {
                    onFileReady(file, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    pendingUrls.remove(url);
                }

                // The URL is cleared before unzipping, so a failure during unzip does not leave it
                // marked pending.
                public void onFileReady(File file, int id) {
                    pendingUrls.remove(url);
                    ThemeFiles.unzipTheme(theme);
                }


            });
        }

    }

    /**
     * Compares canonical paths, with a separator appended to the base. Base /data/themes and file
     * /data/themes2/x gives prefix /data/themes/, which does not match, so the result is false. An
     * IOException from canonicalisation also returns false.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
