/*
 * Runs MediaSaver.save in the background for a source path, a destination path and a name, using
 * the activity's content resolver.
 */
package app.applock.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.AsyncTask;

public class SaveMediaTask extends AsyncTask{

    private Activity mActivity;
    private ContentResolver mContentResolver;

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs the params array itself to be a String[] with at least those three
        // entries, in that order.
        return saveMedia((String[])params);
    }


    public SaveMediaTask(Activity activity){
        mActivity = activity;
        mContentResolver = activity.getContentResolver();
    }


    protected Void saveMedia(String... params){
        String sourcePath = params[0];
        String desPath = params[1];
        String name = params[2];
        MediaSaver.save(mContentResolver, sourcePath, desPath, name);
        return null;
    }
}
