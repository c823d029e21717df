package app.applock.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

public class MediaSaver {

    /**
     * Writes the bitmap to folder/fileName, as JPEG when the name says so and PNG otherwise, and
     * registers the file in MediaStore. Returns false when the file could not be written.
     */
    public static boolean save(ContentResolver contentResolver, String folder, String fileName, Bitmap bitmap) {
        File file = new File(folder, fileName);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            boolean jpeg = "image/jpeg".equals(URLConnection.guessContentTypeFromName(fileName));
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        register(contentResolver, file);
        return true;
    }

    /**
     * Copies sourcePath to desPath/name and registers the copy in MediaStore. Returns false when
     * the copy failed.
     */
    public static boolean save(ContentResolver contentResolver, String sourcePath, String desPath, String name) {
        File file = new File(desPath, name);
        try {
            FileUtils.copyFile(new File(sourcePath), file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        register(contentResolver, file);
        return true;
    }

    private static void register(ContentResolver contentResolver, File file) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        contentResolver.insert(mimeType != null && mimeType.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
