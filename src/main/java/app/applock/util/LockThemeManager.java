/*
 * Shows and hides the lock screen and manages lock-screen themes kept under a folder on external
 * storage. Show requests go through requestLock, which starts LockScreenService when overlays are
 * allowed and otherwise opens LockScreenActivity; hiding sends the service the same extra set to
 * false. Each theme lives at themesDir/<id>/zip_<id>.zip and is extracted to
 * themesDir/<id>/zip_<id>. Applying a theme reads that folder's lock_conf.json, stores it through
 * AppSettings and calls ConfigRefresher, while the default id S_0 clears the stored JSON.
 * getThemeDir creates the extraction folder when it is absent, so only lock_conf.json shows that a
 * theme is really extracted.
 */
package app.applock.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.applock.activity.LockScreenActivity;
import com.brivanix.applock.entity.ScreenThemeEntity;
import com.brivanix.applock.service.LockScreenService;
import com.brivanix.applock.view.LockScreenView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.common.assist.Check;
import org.apache.commons.io.FileUtils;
import com.litesuits.common.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockThemeManager {
    /**
     * Root of every theme folder, fixed once from the external storage path when the class loads.
     */
    public static final String themesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.TFAppLockScreen";
    /**
     * Theme id meaning no custom theme; applying it stores null as the theme JSON instead of
     * reading any file.
     */
    public static String defaultThemeId = "S_0";

    /**
     * 此方法用以显示锁屏视图
     *
     * @param lockPackageName 被锁应用的包名
     * @param lockActivity 被锁的 Activity 名
     */
    public static void showLockScreen(Context context, String lockPackageName, String lockActivity) {
        Intent intentShow = new Intent(context, LockScreenService.class);
        intentShow.putExtra("show_lock_screen", true)
                .putExtra("locked activity name", lockActivity)
                .putExtra("locked package name", lockPackageName);
        // If overlays are not allowed, the package name put on this intent is what
        // LockScreenActivity receives.
        requestLock(context, intentShow);
    }

    public static void showLockScreenFrom(Context context, String broadcastName) {
        Intent intentShow = new Intent(context, LockScreenService.class);
        intentShow.putExtra("show_lock_screen", true)
                .putExtra("from_show_lock_screen", broadcastName);
        // This intent carries no "locked package name", so the activity fallback in requestLock
        // passes null as the package.
        requestLock(context, intentShow);
    }

    /**
     * Hands a show request to the service's overlay; without the overlay permission the lock is
     * LockScreenActivity, for the same locked package.
     */
    private static void requestLock(Context context, Intent intentShow) {
        if (StringUtils.isOverlayAllowed(context)) {
            context.startService(intentShow);
        } else {
            showLockActivity(context, intentShow.getStringExtra("locked package name"));
        }
    }

    /** Opens LockScreenActivity as the lock for the package, where the overlay can't be shown. */
    public static void showLockActivity(Context context, String lockedPackageName) {
        context.startActivity(new Intent(context, LockScreenActivity.class)
                .putExtra("locked package name", lockedPackageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 此方法用以关闭视图，将视图隐藏并重绘
     *
     * @param screenView 锁屏视图
     */
    public static void hideLockScreenView(LockScreenView screenView) {
        screenView.setVisibility(View.GONE);
        screenView.invalidate();
    }

    //关闭解锁界面
    public static void hideLockScreen(Context context) {
        Intent intentShow = new Intent(context, LockScreenService.class);
        intentShow.putExtra("show_lock_screen", false);
        // The request goes through startService like a show request; the two are told apart only
        // by this boolean extra.
        context.startService(intentShow);
    }

    /**
     * Returns true only when some folder whose name contains the id holds a file named exactly
     * zip_<id>.zip.
     */
    public static boolean hasThemeZip(final String themeId) {
        boolean hasZip = false;
        File themesSD = new File(themesDir);
        if (themesSD.exists()) {
            File[] ids = themesSD.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Substring match, so for id S_1 folders such as S_12 are listed too.
                    return pathname.getName().contains(themeId);
                }
            });
            if (ids != null && ids.length != 0) {
                for (File id : ids) {
                    if (id.isDirectory()) {
                        File[] files = id.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                // Prefix match also admits zip_S_12.zip for id S_1; the exact name
                                // check below filters it out.
                                return pathname.getName().startsWith("zip_" + themeId);
                            }
                        });
                        if (files != null && files.length >= 1) {
                            for (File file : files) {
                                if (file.getName().equals("zip_" + themeId + ".zip")) {
                                    hasZip = true;
                                    break;
                                }
                            }
                        } else {
                            // The first listed entry that is a plain file, or a folder with no
                            // zip_ file, ends the whole scan, so later matching folders are never
                            // checked.
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return hasZip;
    }

    /**
     * 根据themeId找到/.TFAppLockScreen目录下承载这个主题的目录，
     * 读取目录下面lock_conf.json的数据并应用；默认主题则清除主题配置。
     *
     * @param themeId 主题 id
     * @return 是否应用成功
     */
    public static boolean applyThemeById(final Context context, final String themeId) {
        boolean success = true;
        if (TextUtils.equals(defaultThemeId, themeId)) {
            AppSettings.setLockScreenThemeJson(context, null);
            ConfigRefresher.refresh(context);
        } else {
            File themePath = new File(themesDir + "/" + themeId + "/"
                    + "zip_" + themeId);
            // This method never unzips, so the theme must already be extracted (applyTheme does
            // that); a missing extraction folder fails at once.
            if (!themePath.exists() || themePath.length() <= 0) {
                return false;
            }
            String jsonString = readThemeConfig(themeId, "lock_conf.json");
            // An empty or missing lock_conf.json leaves the stored theme unchanged and reports
            // failure.
            if (!Check.isEmpty(jsonString)) {
                AppSettings.setLockScreenThemeJson(context, jsonString);
                ConfigRefresher.refresh(context);
            } else {
                success = false;
            }

        }
        return success;
    }

    public static String readThemeConfig(String themeId, String fileName) {
        // getThemeDir creates the folder when absent, so reading can only fail for lack of the
        // file itself.
        File themeDir = getThemeDir(themeId);
        if (themeDir != null) {
            try {
                if (themeDir.exists()) {
                    File themeConfig = new File(themeDir, fileName);
                    if (themeConfig.exists()) {
                        InputStream inputStream = new FileInputStream(themeConfig);
                        if (inputStream != null) {
                            InputStreamReader inputStreamReader = new InputStreamReader(
                                    inputStream);
                            BufferedReader reader = new BufferedReader(
                                    inputStreamReader);
                            String line;
                            StringBuilder sb = new StringBuilder();
                            while ((line = reader.readLine()) != null) {
                                // Line endings become \n and one is added after the last line, so
                                // content with lines "a","b" yields "a\nb\n".
                                sb.append(line).append("\n");
                            }
                            inputStream.close();
                            return sb.toString();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds themesDir/<id>/zip_<id> and creates it and its parents when missing, so calling it
     * with an unknown id leaves an empty folder behind.
     */
    public static File getThemeDir(String themeId) {
        File themePath = new File(themesDir + "/" + themeId
                + "/" + "zip_" + themeId);
        if (!themePath.exists() || !themePath.isDirectory()) {
            themePath.mkdirs();
        }
        return themePath;
    }

    /**
     * Keeps folders whose name contains "S_" and that hold a .zip whose name contains the id; a
     * malformed lock_conf.json makes Gson yield null or throw, and the whole theme folder is then
     * deleted. A theme not yet extracted has no lock_conf.json; it is left out and kept.
     */
    public static List<ScreenThemeEntity> getLocalThemes() {
        List<ScreenThemeEntity> localThemes = new ArrayList<>();
        File themesSD = new File(themesDir);
        if (!themesSD.exists()) {
            // On first use the root folder is created and an empty list is returned.
            themesSD.mkdirs();
        } else {
            File[] ids = themesSD.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() && pathname.getName().contains("S_");
                }
            });
            // listFiles gives null when the folder can't be read.
            if (ids == null) {
                return localThemes;
            }
            for (File idfile : ids) {
                final String id = idfile.getName();
                File[] files = idfile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // The zip must sit directly in the theme folder and contain the folder
                        // name, for example S_3/zip_S_3.zip.
                        return pathname.getName().contains(id) && pathname.getName().endsWith(".zip");
                    }
                });
                if (files != null && files.length > 0) {
                    // Null here (not extracted) makes Gson return null as well; the jsonString
                    // check below keeps such themes from being deleted.
                    String jsonString = readThemeConfig(id, "lock_conf.json");
                    ScreenThemeEntity theme = null;
                    try {
                        theme = new Gson().fromJson(jsonString, new TypeToken<ScreenThemeEntity>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (theme != null) {
                        theme.setBaseUrl("https://assets.example/themes");
                        // The icon path comes from the id inside the JSON, not from the folder
                        // name, giving /icon/S_3.jpg for id S_3.
                        theme.setUrl("/icon/"+theme.getThemeId()+".jpg");
                        theme.setLocal(true);
                        localThemes.add(theme);
                    } else if (jsonString != null) {
                        try {
                            // delete bad lock_conf.json theme
                            synchronized (LockThemeManager.class) {
                                FileUtils.deleteDirectory(idfile);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The order comes from ScreenThemeEntity's own compareTo.
        Collections.sort(localThemes);
        return localThemes;
    }

    /**
     * Returns null when the folder or file is missing or the image can't be decoded; catching
     * OutOfMemoryError means an image too large to decode also yields null.
     */
    public static Drawable loadThemeImage(String themeId, String fileName) {
        Drawable drawable = null;
        File themeDir = getThemeDir(themeId);
        if (themeDir != null && themeDir.exists()) {
            File file = new File(themeDir, fileName);
            try {
                drawable = BitmapDrawable.createFromPath(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
            }
        }
        return drawable;
    }

    /**
     * Unlike applyThemeById, extracts the zip first when lock_conf.json is absent, then applies
     * the config the same way.
     */
    public static boolean applyTheme(final Context context, ScreenThemeEntity theme) {
        boolean success = true;
        if (TextUtils.equals(defaultThemeId, theme.getThemeId())) {
            AppSettings.setLockScreenThemeJson(context, null);
            ConfigRefresher.refresh(context);
        } else {
            File zipPackage = new File(themesDir + "/" + theme.getThemeId()
                    + "/" + "zip_" + theme.getThemeId() + ".zip");
            String themeId = theme.getThemeId();
            final String dirName = zipPackage.getName().substring(0, zipPackage.getName().length() - 4);
            // isThemeExtracted goes through getThemeDir, so the target folder exists before
            // unzipping starts.
            if (!isThemeExtracted(themeId) && zipPackage.exists()) {
                try {
                    ThemeUnzipper.unzip(zipPackage.getAbsolutePath(), themesDir + "/" + themeId
                            + "/" + "zip_" + themeId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed extraction the partial folder, when its length is above zero,
                    // and the zip are deleted, so the theme has to be fetched again; the checks
                    // below then return false.
                    try {
                        File f = new File(themesDir + "/"
                                + themeId + "/" + "zip_" + themeId);
                        if (f.exists() && f.length() > 0) {
                            FileUtil.deleteFile(f);
                        }
                        FileUtil.deleteFile(zipPackage);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            File themePath = new File(themesDir + "/"
                    + themeId + "/" + "zip_" + themeId);
            // Reached without a folder only when the cleanup above removed it.
            if(!themePath.exists()){
                return false;
            }
            String jsonString = readThemeConfig(themeId,"lock_conf.json");
            // A folder that exists but has no lock_conf.json, such as after a failed unzip, gives
            // an empty read and a false result.
            if(!Check.isEmpty(jsonString)){
                AppSettings.setLockScreenThemeJson(context, jsonString);
                ConfigRefresher.refresh(context);
            }else{
                success = false;
            }
        }
        return success;
    }

    /**
     * Check theme is extracted.
     * @param themeId theme id.
     * @return whether lock_conf.json exists in the theme directory.
     */
    public static boolean isThemeExtracted(String themeId) {
        boolean isThemeExist = false;
        // A partial extraction without lock_conf.json counts as not extracted and is unzipped
        // again into the same folder.
        File themeDir = getThemeDir(themeId);
        if (themeDir != null && themeDir.exists()) {
            File file = new File(themeDir, "lock_conf.json");
            if (file != null && file.exists()) {
                isThemeExist = true;
            }
        }
        return isThemeExist;
    }

    /**
     * Unzip theme.
     * @param theme theme.
     */
    public static void unzipTheme(ScreenThemeEntity theme) {
        File zipPackage = new File(themesDir + "/" + theme.getThemeId()
                + "/" + "zip_" + theme.getThemeId() + ".zip");
        String themeId = theme.getThemeId();
        // The same extraction step as in applyTheme without applying anything; on failure only the
        // zip is deleted and the partly filled folder is kept.
        if (!isThemeExtracted(themeId) && zipPackage.exists()) {
            try {
                ThemeUnzipper.unzip(zipPackage.getAbsolutePath(), themesDir + "/" + themeId
                        + "/" + "zip_" + themeId);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    FileUtil.deleteFile(zipPackage);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
