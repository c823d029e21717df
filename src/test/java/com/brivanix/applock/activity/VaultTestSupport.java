/*
 * Static helpers shared by the vault and intruder tests. reset nulls cached database and settings
 * handles and points VaultStore's photo and video paths at external storage, so a test starts
 * without a previous test's data. mediaFile and mediaPaths add and read MediaStore rows and create
 * the matching files on disk. waitFor and click advance the main looper while background work
 * completes, and answerNameDialog and child reach into dialogs and laid-out lists.
 */
package com.brivanix.applock.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brivanix.applock.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.applock.util.IntruderStore;
import app.applock.util.SharedPrefs;
import app.applock.util.VaultDao;
import app.applock.util.VaultStore;

/** Shared steps of the vault and intruder tests. */
public class VaultTestSupport {

    /** Drops the static database and settings handles, and points the vaults at this test's storage. */
    public static void reset() throws Exception {
        // Each pair names a class and one of its private static fields; nulling them makes the
        // next use reopen databases and preferences for this test's application.
        for (Object[] field : new Object[][]{{VaultDao.class, "db"}, {IntruderStore.class, "sDbInstance"}, {SharedPrefs.class, "instance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Both vault folders live under ".applock" in external storage, next to the DCIM files
        // that mediaFile creates.
        VaultStore.photoPath = Environment.getExternalStorageDirectory() + "/.applock/photo";
        VaultStore.videoPath = Environment.getExternalStorageDirectory() + "/.applock/video";
    }

    /** A file in DCIM/Camera that MediaStore lists in the given table. */
    public static File mediaFile(Uri table, String name) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera/");
        // insert returns the new row's Uri, and querying its DATA column gives the path MediaStore
        // assigned, such as a file under DCIM/Camera; a real file is then written at that path.
        try (Cursor row = resolver.query(resolver.insert(table, values), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            return makeFile(file.getParentFile(), file.getName());
        }
    }

    /** The paths that MediaStore lists in the table. */
    public static List<String> mediaPaths(Uri table) {
        List<String> paths = new ArrayList<>();
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (rows.moveToNext()) {
                paths.add(rows.getString(0));
            }
        }
        return paths;
    }

    /**
     * Creates the folder if it is missing and writes the file's own name as its content, replacing
     * any earlier file, so each file is non-empty and can be told apart by its content.
     */
    public static File makeFile(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /** Runs the main looper, for a ripple's length too, until the condition holds (background work may be running). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds, each advancing the main looper by 300 ms before checking and then
        // sleeping 10 ms so background threads can progress; the looper is idled once even when
        // the condition already holds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition never held");
    }

    /**
     * The always-true condition makes this a single waitFor round: the click is performed, then
     * the looper advances 300 ms so work the click posted with a delay runs.
     */
    public static void click(View view) throws Exception {
        view.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }

    /** Types the text into the latest name dialog and presses the given button. */
    public static void answerNameDialog(String text, int button) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        click(dialog.getButton(button));
    }

    /**
     * The parent is laid out at 1080 by 1920 first, since list children are created only by a
     * layout; then the view with the given id is found inside the child at index.
     */
    public static View child(ViewGroup parent, int index, int id) {
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1080, 1920);
        return parent.getChildAt(index).findViewById(id);
    }
}
