/*
 * Wraps the browser bookmark provider for the home grid, and writes bitmaps or copied files into
 * shared storage. Both save methods go through openForWriting, which registers a MediaStore row
 * and opens its stream; I/O failures are logged, not thrown.
 */
package app.applock.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.brivanix.applock.provider.BookmarkProvider;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and deletes the browser's bookmarks, and saves images and media files where MediaStore
 * lists them.
 */
public class MediaSaver {
    private static final String TAG = "MediaSaver";

    /** The sites on the browser's home grid: title, url and favicon, in insertion order. */
    public static Loader<Cursor> createLoader(Context context) {
        // Selects only rows whose parent is the home folder, oldest _id first.
        return new CursorLoader(context, BookmarkProvider.CONTENT_URI, new String[]{"_id", "title", "url", "favicon"},
                "parent_folder_id = ?", new String[]{String.valueOf(BookmarkProvider.HOME_FOLDER_ID)}, "_id");
    }

    public static void deleteByUrl(ContentResolver contentResolver, String url) {
        // Removes every bookmark whose url matches exactly, in any folder.
        contentResolver.delete(BookmarkProvider.CONTENT_URI, "url = ?", new String[]{url});
    }

    /** Saves the bitmap as folder/fileName (PNG for a .png name, else JPEG) through MediaStore. */
    public static void save(ContentResolver contentResolver, String folder, String fileName, Bitmap bitmap) {
        File file = new File(folder, fileName);
        // The stream is closed even when compression fails; an IOException is logged and the
        // method returns normally.
        try (OutputStream out = openForWriting(contentResolver, file)) {
            // The check ignores case: "A.PNG" gives PNG, while "a.webp" or a name with no
            // extension gives JPEG at quality 100.
            boolean png = fileName.toLowerCase().endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save " + file, e);
        }
    }

    /** Copies sourcePath to desPath/name through MediaStore. */
    public static void save(ContentResolver contentResolver, String sourcePath, String desPath, String name) {
        File file = new File(desPath, name);
        // Both streams close in reverse order on exit; a missing source throws before any
        // MediaStore row is added.
        try (InputStream in = new FileInputStream(sourcePath);
             OutputStream out = openForWriting(contentResolver, file)) {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            Log.e(TAG, "copy " + sourcePath + " to " + file, e);
        }
    }

    /**
     * Adds the file to MediaStore's images or videos and opens it: by its path before Android 10,
     * by its folder relative to the shared storage from then on.
     */
    private static OutputStream openForWriting(ContentResolver contentResolver, File file) throws IOException {
        // Takes the text after the last dot, lowercased; with no dot, lastIndexOf gives -1, so the
        // whole name is used. For example, "clip.MP4" gives "mp4".
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An unknown extension gives a null type, so the file is filed under images.
        boolean video = mimeType != null && mimeType.startsWith("video/");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Android 10 the row points at the absolute path, so the folder must exist.
            file.getParentFile().mkdirs();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        } else {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            // Both paths end in "/". With root "/storage/emulated/0/" and folder
            // "/storage/emulated/0/Pictures/Vault/", the relative path is "Pictures/Vault/"; a
            // folder outside the root gets no relative path, and MediaStore chooses the location.
            String folder = file.getParent() + "/";
            if (folder.startsWith(root)) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder.substring(root.length()));
            }
        }
        Uri uri = contentResolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when the row is refused; the IOException then lands in the caller's
        // catch.
        if (uri == null) {
            throw new IOException("MediaStore refused " + file);
        }
        return contentResolver.openOutputStream(uri);
    }
}
