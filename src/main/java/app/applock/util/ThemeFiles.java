/*
 * Manages theme packages kept under a hidden folder on external storage. Each theme folder, named
 * by theme id, holds zip_<id>.zip, its extracted folder zip_<id> and an optional .key_ file whose
 * suffix groups themes. Three scanners turn the folders into ThemeEntity lists keyed by that
 * group, and reloadThemes merges these into the shared collections on AppLockerApplication.
 * applyTheme and loadThemeConfig read num_conf.json and pattern_conf.json into AppSettings.
 * applyTheme and openPasswordSetup also open ChangePasswordActivity when a password is missing.
 */
package app.applock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.activity.ChangePasswordActivity;
import com.brivanix.applock.entity.ThemeEntity;
import com.litesuits.common.assist.Check;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThemeFiles {
    /**
     * Root for every theme folder, read once when the class loads. The leading dot makes it a
     * hidden folder by Unix convention.
     */
    public static final String themeRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.TFBoy";
    public static class ThemeImages {
        public Drawable numIcon;
        public Drawable patternIcon;
    }
    /**
     * Set while reloadThemes runs, so a call made during a reload returns without scanning again.
     */
    private static boolean loading = false;
    /**
     * Reads a file from the theme's extracted folder line by line in the platform default charset
     * and appends a newline after each line, so a two-line file comes back as "a\nb\n". A missing
     * file or a read error gives null.
     */
    public static String readThemeFile(String themeId, String fileName) {
        String readStr = null;

        try {
            // getThemeDir creates the folder when it is absent, so in practice the file check
            // below decides whether a theme is missing.
            File zipDir = getThemeDir(themeId);
            if (zipDir != null && zipDir.exists()) {
                File file = new File(zipDir, fileName);
                if (file == null || !file.exists()) {
                    return readStr;
                }
                InputStream fileInputStream = new FileInputStream(file);
                if (fileInputStream != null) {
                    InputStreamReader in = new InputStreamReader(fileInputStream);
                    BufferedReader bufReader = new BufferedReader(in);
                    StringBuilder reStr = new StringBuilder();
                    String line = null;
                    while ((line = bufReader.readLine()) != null)
                        reStr.append(line).append("\n");
                    fileInputStream.close();
                    readStr = reStr.toString();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            readStr = null;
        } catch (IOException e) {
            e.printStackTrace();
            readStr = null;
        }

        return readStr;
    }

    /**
     * A missing folder, an undecodable file, any exception and an OutOfMemoryError from a large
     * bitmap all give null, so callers must cope with a null drawable.
     */
    public static Drawable loadThemeDrawable(String themeId, String filePath) {
        Drawable bmp = null;
        File zipDir = getThemeDir(themeId);
        if (zipDir == null || !zipDir.exists()) {
            return bmp;
        }
        File file = new File(zipDir, filePath);
        try {
            bmp = BitmapDrawable.createFromPath(file.getAbsolutePath());
        }catch (Exception e) {
        }catch (OutOfMemoryError e) {
        }
        return bmp;
    }

    /**
     * True only when both config files are in the extracted folder. Calling it creates that folder
     * through getThemeDir if it was missing.
     */
    public static boolean hasThemeConfig(String themeId) {
        boolean mark = false;
        File zipDir = getThemeDir(themeId);
        if (zipDir == null || !zipDir.exists()) {
            return mark;
        }
        File activedPin = new File(zipDir, "num_conf.json");
        File activedPatten = new File(zipDir, "pattern_conf.json");
        if (activedPin != null && activedPin.exists() && activedPatten != null && activedPatten.exists()) {
            mark = true;
        }
        return mark;

    }

    /**
     * Builds themeRoot/<id>/zip_<id>. mkdirs also creates the parent theme folder.
     */
    public static File getThemeDir(String themeId) {
        // 会自动创建文件夹
        File dir = new File(themeRoot + "/" + themeId + "/zip_" + themeId);
        if (!dir.exists() || !dir.isDirectory()) dir.mkdirs();
        return dir;
    }

    public static ThemeImages createImages(final Drawable numIcon, final Drawable patternIcon) {
        ThemeImages images = new ThemeImages();
        images.numIcon = numIcon;
        images.patternIcon = patternIcon;
        return images;
    }

    /**
     * Calls LockThemeManager.getLocalThemes and discards its result, then clears
     * AppLockerApplication.themeCache. An exception while clearing is only logged.
     */
    public static void clearThemeCache(Context context) {
        LockThemeManager.getLocalThemes();
        try {
            AppLockerApplication.themeCache.clear();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes the first folder under themeRoot whose name contains and ends with the id, then looks
     * inside it for a file named exactly zip_<id>.zip. For id N_3, a folder N_33 contains the id
     * but is skipped because it doesn't end with it. A failed listing returns false.
     */
    public static boolean hasThemeZip(String themeId) {
        File zipsDir = new File(themeRoot);
        if (!zipsDir.exists()) {
            return false;
        }
        File[] zipSubFolderDirs = zipsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().contains(themeId);
            }
        });
        if (zipSubFolderDirs == null || zipSubFolderDirs.length == 0) {
            return false;
        }
        File zipDir = null;
        // listFiles order is unspecified, so when several folders end with the id, which one is
        // checked depends on the file system.
        for (File tDir : zipSubFolderDirs) {
            if (tDir.getName().endsWith(themeId)) {
                zipDir = tDir;
                break;
            }
        }
        if (zipDir == null || !zipDir.isDirectory()) {
            return false;
        }
        File[] zipFiles = zipDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith("zip_" + themeId);
            }
        });
        if (zipFiles == null || zipFiles.length < 1) {
            return false;
        }
        for (File tZ : zipFiles) {
            if (tZ.getName().equals("zip_" + themeId + ".zip")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extracts the package only when its config files are not already present. It then schedules
     * reloadThemes on the shared executor whether or not extraction ran or worked. Because the
     * reload is asynchronous, the shared theme lists may still be stale when this returns.
     */
    public static void unzipTheme(final ThemeEntity theme) {
        File zipFile = new File(themeRoot + "/" + theme.getThemeId() + "/zip_" + theme.getThemeId() + ".zip");
        String themeId = theme.getThemeId();
        if (!hasThemeConfig(themeId)) {
            try {
                if (zipFile.exists()) {
                    // ThemeUnzipper receives the zip, the extraction target zip_<id> and a .key_
                    // path built from theme.getKey() in the same theme folder.
                    ThemeUnzipper.unzip(zipFile.getAbsolutePath(), themeRoot + "/" + themeId + "/zip_" + themeId, themeRoot + "/" + themeId + "/.key_" + theme.getKey());
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    FileUtil.deleteFile(zipFile);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        AppLockerApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                reloadThemes(AppLockerApplication.getAppContext());
            }
        });
    }

    /**
     * The loading check runs before the lock, so a caller that sees a reload in progress returns
     * at once without reloading. Otherwise the synchronized block runs one reload at a time.
     */
    public static void reloadThemes(Context context) {
        if (loading) {
            return;
        }
        synchronized (ThemeFiles.class) {
            loading = true;

            // Each scan returns a fresh map keyed by .key_ suffix, with "normal" for folders that
            // lack a key file.
            Map<String, ArrayList<ThemeEntity>>
                    normal = loadNormalThemes(context),
                    push = loadPushThemes(context),
                    type = loadTypeThemes(context);

            try {
                // Keys are shared across the three maps. When normal, push and type themes share a
                // key, such as the default "normal", their lists are joined under it in themeMap,
                // and themeList, built from themeMap, holds them all.
                for (Map<String, ArrayList<ThemeEntity>> more : Arrays.asList(push, type)) {
                    for (String key : more.keySet()) {
                        if (!normal.containsKey(key)) normal.put(key, new ArrayList<ThemeEntity>());
                        normal.get(key).addAll(more.get(key));
                    }
                }
                // The shared map and list are cleared and refilled in place rather than replaced,
                // so code holding references to them sees the new contents.
                AppLockerApplication.themeMap.clear();
                AppLockerApplication.themeMap.putAll(normal);
                AppLockerApplication.themeList.clear();
                for (ArrayList<ThemeEntity> list : AppLockerApplication.themeMap.values()){
                    AppLockerApplication.themeList.addAll(list);
                }
                // Order comes from ThemeEntity's compareTo, not from folder listing order.
                Collections.sort(AppLockerApplication.themeList);
            }catch (Exception e) {
                e.printStackTrace();
            }

            // A separate try block lets the push collections be rebuilt even if merging the
            // combined ones threw.
            try {
                // Push themes are also kept on their own, in lists apart from those joined above.
                AppLockerApplication.pushThemeMap.clear();
                AppLockerApplication.pushThemeMap.putAll(push);
                AppLockerApplication.pushThemeList.clear();
                for (ArrayList<ThemeEntity> list : AppLockerApplication.pushThemeMap.values()){
                    AppLockerApplication.pushThemeList.addAll(list);
                }
                Collections.sort(AppLockerApplication.pushThemeList);
            }catch (Exception e) {
                e.printStackTrace();
            }

            loading = false;
        }
    }

    /**
     * Applies a theme that is already extracted, without extracting anything. It needs the
     * zip_<id> folder and both config files. On success it stores the theme id and both JSON
     * strings in AppSettings before calling ConfigRefresher.refresh. Any missing piece returns
     * false and leaves the settings unchanged.
     */
    public static boolean loadThemeConfig(Context context, ThemeEntity theme) {
        String themeId = theme.getThemeId();
        String path = themeRoot + "/" + themeId + "/zip_" + themeId;
        File zipFile = new File(path);
        if (!zipFile.exists() || zipFile.length() <= 0) {
            return false;
        }

        String pinConf = ThemeFiles.readThemeFile(themeId, "num_conf.json");
        String pattenConf = ThemeFiles.readThemeFile(themeId, "pattern_conf.json");
        if (pinConf == null || pattenConf == null) {
            return false;
        }

        AppSettings.setApplyThemeId(context, theme.getThemeId());
        AppSettings.setPinThemeJson(context, pinConf);
        AppSettings.setPatternThemeJson(context, pattenConf);
        ConfigRefresher.refresh(context);

        return true;
    }

    /**
     * Always clears the pin theme JSON. If no number password is set, it opens
     * ChangePasswordActivity with keypad type 0. Otherwise it also clears the pattern theme JSON,
     * and if no gesture password is set it opens the activity with type 1. Either launch sets the
     * applied theme id to N_0. With both passwords set, only the JSON values change, and the
     * method returns true in every case.
     */
    public static boolean openPasswordSetup(Activity context) {
        AppSettings.setPinThemeJson(context, null);
        String pass = AppSettings.getNumberPassword(context);
        if (Check.isEmpty(pass)) {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            intent.putExtra("default_keypad_type", 0);
            context.startActivity(intent);
            AppSettings.setApplyThemeId(context, "N_0");
        } else {
            AppSettings.setPatternThemeJson(context, null);
            pass = AppSettings.getGesturePassword(context);
            if (Check.isEmpty(pass)) {
                Intent intent = new Intent(context, ChangePasswordActivity.class);
                intent.putExtra("default_keypad_type", 1);
                context.startActivity(intent);
                AppSettings.setApplyThemeId(context, "N_0");
            }
        }
        return true;
    }

    /**
     * Extracts if needed, then stores the theme id and both configs in AppSettings. Unlike
     * loadThemeConfig, it does not call ConfigRefresher.refresh. It returns false only when the
     * extracted folder or a config file is missing.
     */
    public static boolean applyTheme(Context context, ThemeEntity theme) {

        File zipFile = new File(themeRoot + "/" + theme.getThemeId() + "/zip_" + theme.getThemeId() + ".zip");
        String path;
        String themeId = theme.getThemeId();
        String comment = zipFile.getName().substring(0, zipFile.getName().length() - 4);

        boolean mark = true;

        // Extraction is skipped when both configs already exist, so reapplying an extracted theme
        // doesn't unpack it again.
        if (!hasThemeConfig(themeId) && zipFile.exists()) {
            try {
                ThemeUnzipper.unzip(zipFile.getAbsolutePath(), themeRoot + "/" + themeId + "/zip_" + themeId, themeRoot + "/" + themeId + "/.key_" + theme.getKey());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // On failure both the partly extracted folder and the zip are removed, so the
                    // folder check below returns false.
                    File zipDir = new File(themeRoot + "/" + themeId + "/zip_" + themeId);
                    if (zipDir.exists() && zipDir.length() > 0) {
                        FileUtil.deleteFile(zipDir);
                    }

                    FileUtil.deleteFile(zipFile);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        path = themeRoot + "/" + themeId + "/zip_" + themeId;
        zipFile = new File(path);

        if (!zipFile.exists()) {
            return false;
        }

        String pinConf = ThemeFiles.readThemeFile(themeId, "num_conf.json");
        String pattenConf = ThemeFiles.readThemeFile(themeId, "pattern_conf.json");
        if (pinConf == null || pattenConf == null) {
            return false;
        }

        AppSettings.setApplyThemeId(context, themeId);
        AppSettings.setPinThemeJson(context, pinConf);
        AppSettings.setPatternThemeJson(context, pattenConf);

        String pass = AppSettings.getGesturePassword(context);
        String pinPass = AppSettings.getNumberPassword(context);

        // The gesture password is checked first, so when both are empty only the keypad type 1
        // setup opens on this call.
        if (Check.isEmpty(pass)) {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            intent.putExtra("default_keypad_type", 1);
            context.startActivity(intent);
            return mark;
        }

        if (Check.isEmpty(pinPass)) {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            intent.putExtra("default_keypad_type", 0);
            context.startActivity(intent);
            return mark;
        }
        return mark;
    }


    /**
     * Turns each folder whose name contains N_ and holds a matching zip into a ThemeEntity,
     * grouped by key. A missing root is created and gives an empty map, as does a failed listing.
     */
    public static Map<String, ArrayList<ThemeEntity>> loadNormalThemes(Context context) {
        Map<String, ArrayList<ThemeEntity>> listNormalThemes = new HashMap<>();
        File zipsDir = new File(themeRoot);
        if (!zipsDir.exists()) {
            zipsDir.mkdirs();
            return listNormalThemes;
        }
        File[] dirs = zipsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() && pathname.getName().contains("N_");
            }
        });
        if (dirs == null) {
            return listNormalThemes;
        }
        for (File file : dirs) {
            // 判断主题正规
            final String dirName = file.getName();
            File[] subFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Matches a zip whose name contains the folder name, such as zip_N_3.zip
                    // inside N_3. Only the first match, in unspecified listing order, is used
                    // below.
                    return pathname.getName().contains(dirName) && pathname.getName().endsWith(".zip");
                }
            });
            File[] keyFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith(".key_");
                }
            });
            // Folders without a .key_ file fall under "normal". With one, the key is the text
            // after its last underscore: .key_abc gives abc and .key_my_set gives set. If several
            // key files exist, only the first listed is read.
            String key = "normal";

            if (keyFiles != null && keyFiles.length > 0) {
                try {
                    key = keyFiles[0].getName().substring(keyFiles[0].getName().lastIndexOf("_") + 1);
                } catch (Exception e) {

                }
            }
            // A folder with no zip is left out entirely, so an extracted folder on its own never
            // yields an entity.
            if (subFiles != null && subFiles.length > 0) {
                ArrayList<ThemeEntity> themeEntities = null;
                if (listNormalThemes.containsKey(key)) {
                    themeEntities = listNormalThemes.get(key);
                } else {
                    themeEntities = new ArrayList<>();
                    listNormalThemes.put(key, themeEntities);
                }
                ThemeEntity entity = new ThemeEntity();
                entity.setZipUrl(subFiles[0].getAbsolutePath());
                entity.setThemeId(dirName);

                // Icon paths are relative strings named after the folder, e.g. /icon/num_N_3.jpg
                // for N_3. The base URL is stored separately.
                String numUrl = "/icon/num_" + dirName + ".jpg";
                String pattUrl = "/icon/pattern_" + dirName + ".jpg";

                entity.setBaseUrl("http://themes.example/applocktheme");
                entity.setNumUrl(numUrl);
                entity.setPatternUrl(pattUrl);
                entity.setLocal(true);
                entity.setKey(key);
                themeEntities.add(entity);
            }
        }
        return listNormalThemes;
    }

    /**
     * Same scan and key rules as loadNormalThemes for folders containing P_. Each entity also gets
     * a push image path.
     */
    public static Map<String, ArrayList<ThemeEntity>> loadPushThemes(Context context) {
        Map<String, ArrayList<ThemeEntity>> pushThemes = new HashMap<>();
        File zipsDir = new File(themeRoot);
        if (!zipsDir.exists()) {
            zipsDir.mkdirs();
            return pushThemes;
        }
        File[] dirs = zipsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() && pathname.getName().contains("P_");
            }
        });
        if (dirs == null) {
            return pushThemes;
        }
        for (File file : dirs) {
            // 判断主题正规
            final String dirName = file.getName();
            File[] subFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().contains(dirName) && pathname.getName().endsWith(".zip");
                }
            });

            File[] keyFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith(".key_");
                }
            });

            String key = "normal";
            if (keyFiles != null && keyFiles.length > 0) {
                try {
                    key = keyFiles[0].getName().substring(keyFiles[0].getName().lastIndexOf("_") + 1);
                } catch (Exception e) {

                }
            }

            if (subFiles != null && subFiles.length > 0) {
                ArrayList<ThemeEntity> themeEntities = null;
                if (pushThemes.containsKey(key)) {
                    themeEntities = pushThemes.get(key);
                } else {
                    themeEntities = new ArrayList<>();
                    pushThemes.put(key, themeEntities);
                }
                ThemeEntity entity = new ThemeEntity();
                entity.setZipUrl(subFiles[0].getAbsolutePath());
                entity.setThemeId(dirName);

                String numUrl = "/icon/num_" + dirName + ".jpg";
                String pattUrl = "/icon/pattern_" + dirName + ".jpg";
                // Follows the icon pattern, e.g. /push/push_P_7.jpg for folder P_7.
                String pushPath = "/push/push_" + dirName + ".jpg";

                entity.setBaseUrl("http://themes.example/applocktheme");
                entity.setNumUrl(numUrl);
                entity.setPatternUrl(pattUrl);
                entity.setPushUrl(pushPath);
                entity.setLocal(true);
                entity.setKey(key);
                themeEntities.add(entity);
            }
        }
        return pushThemes;
    }

    /**
     * Same scan as loadNormalThemes for folders containing T_. The entities differ only in id
     * prefix and carry no push path.
     */
    public static Map<String, ArrayList<ThemeEntity>> loadTypeThemes(Context context) {
        Map<String, ArrayList<ThemeEntity>> typeThemes = new HashMap<>();
        File zipsDir = new File(themeRoot);
        if (!zipsDir.exists()) {
            zipsDir.mkdirs();
            return typeThemes;
        }
        File[] dirs = zipsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() && pathname.getName().contains("T_");
            }
        });
        if (dirs == null) {
            return typeThemes;
        }
        for (File file : dirs) {
            // 判断主题正规
            final String dirName = file.getName();
            File[] subFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().contains(dirName) && pathname.getName().endsWith(".zip");
                }
            });
            File[] keyFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith(".key_");
                }
            });
            String key = "normal";

            if (keyFiles != null && keyFiles.length > 0) {
                try {
                    key = keyFiles[0].getName().substring(keyFiles[0].getName().lastIndexOf("_") + 1);
                } catch (Exception e) {

                }
            }
            if (subFiles != null && subFiles.length > 0) {
                ArrayList<ThemeEntity> themeEntities = null;
                if (typeThemes.containsKey(key)) {
                    themeEntities = typeThemes.get(key);
                } else {
                    themeEntities = new ArrayList<>();
                    typeThemes.put(key, themeEntities);
                }
                ThemeEntity entity = new ThemeEntity();
                entity.setZipUrl(subFiles[0].getAbsolutePath());
                entity.setThemeId(dirName);

                String numUrl = "/icon/num_" + dirName + ".jpg";
                String pattUrl = "/icon/pattern_" + dirName + ".jpg";

                entity.setBaseUrl("http://themes.example/applocktheme");
                entity.setNumUrl(numUrl);
                entity.setPatternUrl(pattUrl);
                entity.setLocal(true);
                entity.setKey(key);
                themeEntities.add(entity);
            }
        }
        return typeThemes;
    }

}
