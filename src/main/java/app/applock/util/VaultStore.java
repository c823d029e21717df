/*
 * Manages vault folders on external storage. listItems, getCoverPath and getCount all read the
 * same listing through files, which holds only plain files sorted newest first by modification
 * time. lockImage and lockVideo share lock and differ only in the MediaStore table whose row is
 * removed. validate both checks a vault and creates its folder, so lock makes a missing folder on
 * demand.
 */
package app.applock.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brivanix.applock.entity.MediaItem;
import com.brivanix.applock.entity.VaultEntity;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A vault is a folder under photoPath or videoPath. Hiding a file moves it into the folder and
 * drops its MediaStore row; the hidden ".applock" folder keeps the media scanner out.
 */
public class VaultStore {
    /**
     * Public and mutable; built from the external storage root when the class loads.
     */
    public static String photoPath = Environment.getExternalStorageDirectory() + "/.applock/photo";
    public static String videoPath = Environment.getExternalStorageDirectory() + "/.applock/video";

    public static MediaItem lockImage(Context context, MediaItem item, VaultEntity vault) {
        return lock(context, item, vault, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static MediaItem lockVideo(Context context, MediaItem item, VaultEntity vault) {
        return lock(context, item, vault, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Returns the same item once its file is in the vault folder, or null when it could not be
     * moved (no file, or a file of that name already in the vault).
     */
    private static MediaItem lock(Context context, MediaItem item, VaultEntity vault, Uri table) {
        // validate also creates the vault folder, so the move below has a target.
        if (item.getPath() == null || !validate(vault)) {
            return null;
        }
        File source = new File(item.getPath());
        try {
            // moveFile renames when it can and otherwise copies and then deletes the source; it
            // throws when the target already exists, and that gives null here.
            FileUtils.moveFile(source, new File(vault.getPath(), source.getName()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // The row is looked up by the pre-move path still held in item; the DATA column stores a
        // file's absolute path.
        try (Cursor rows = resolver.query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{item.getPath()}, null)) {
            // query may return null; every matching row is deleted, so several rows for one path
            // are all removed.
            while (rows != null && rows.moveToNext()) {
                resolver.delete(ContentUris.withAppendedId(table, rows.getLong(0)), null, null);
            }
        }
        return item;
    }

    /**
     * The vault's files, newest first; empty when the folder is missing.
     */
    public static List<MediaItem> listItems(VaultEntity vault) {
        List<MediaItem> items = new ArrayList<>();
        for (File file : files(vault)) {
            // Each item gets the vault's name as its second argument.
            items.add(new MediaItem(file.getPath(), vault.getName()));
        }
        return items;
    }

    /**
     * Path of the newest file, or null when the vault is empty or its folder missing.
     */
    public static String getCoverPath(VaultEntity vault) {
        File[] files = files(vault);
        // files is sorted newest first, so index 0 is the most recently modified file.
        return files.length == 0 ? null : files[0].getPath();
    }

    public static int getCount(VaultEntity vault) {
        return files(vault).length;
    }

    /**
     * A vault needs a name and a path; its folder is made here.
     */
    public static boolean validate(VaultEntity vault) {
        if (vault == null || TextUtils.isEmpty(vault.getName()) || TextUtils.isEmpty(vault.getPath())) {
            return false;
        }
        File dir = new File(vault.getPath());
        // An existing folder passes; otherwise mkdirs must succeed, which it doesn't when a plain
        // file already holds that path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Every vault but the default one (id -1) can go; its folder goes with it.
     */
    public static boolean canDelete(VaultEntity vault) {
        if (vault.getId() == -1) {
            return false;
        }
        // deleteQuietly removes the folder with its contents and never throws, so true is returned
        // even if some files remain.
        FileUtils.deleteQuietly(new File(vault.getPath()));
        return true;
    }

    private static File[] files(VaultEntity vault) {
        // listFiles returns null when the path is not a folder or can't be read; the filter drops
        // sub-folders.
        File[] files = vault.getPath() == null ? null : new File(vault.getPath()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so the larger timestamp sorts first; files with equal
                // times keep the listFiles order, which has no defined order.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }
}
