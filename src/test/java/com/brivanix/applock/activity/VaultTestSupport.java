package com.brivanix.applock.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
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

import org.robolectric.Robolectric;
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
        for (Object[] field : new Object[][]{{VaultDao.class, "db"}, {IntruderStore.class, "sDbInstance"}, {SharedPrefs.class, "instance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        VaultStore.photoPath = Environment.getExternalStorageDirectory() + "/.applock/photo";
        VaultStore.videoPath = Environment.getExternalStorageDirectory() + "/.applock/video";
    }

    /** MediaStore's provider, over a list of (table, path, bucket) rows. */
    public static class FakeMediaStore extends ContentProvider {
        public static final List<String[]> rows = new ArrayList<>();

        public static void install() {
            rows.clear();
            Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY);
        }

        public static void add(Uri table, File file) {
            rows.add(new String[]{table.toString(), file.getPath(), file.getParentFile().getName()});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "bucket_display_name"});
            for (String[] row : rows) {
                if (row[0].equals(uri.toString())) {
                    cursor.addRow(new Object[]{row[1], row[2]});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            add(uri, new File(values.getAsString("_data")));
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            for (String[] row : new ArrayList<>(rows)) {
                if (row[0].equals(uri.toString()) && row[1].equals(args[0])) {
                    rows.remove(row);
                }
            }
            return before - rows.size();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static File makeFile(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /** Runs the main looper, for a ripple's length too, until the condition holds (background work may be running). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition never held");
    }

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

    public static View child(ViewGroup parent, int index, int id) {
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1080, 1920);
        return parent.getChildAt(index).findViewById(id);
    }
}
