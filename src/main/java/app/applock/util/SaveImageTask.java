/*
 * Saves a bitmap through MediaSaver.save off the main thread. The constructor keeps the resolver,
 * folder, file name and bitmap, and doInBackground hands them on once the task is executed.
 */
package app.applock.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {
    private ContentResolver mContentResolver;
    private String folder, fileName;
    private Bitmap bitmap;

    public SaveImageTask(final ContentResolver contentResolver,
                         final String folder,
                         final String fileName,
                         final Bitmap bitmap) {

        mContentResolver = contentResolver;
        this.folder = folder;
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    @Override
    protected Void doInBackground(final Void... ignored) {
        MediaSaver.save(mContentResolver, folder, fileName, bitmap);
        return null;
    }
}
